/*
 * Holds shared cart and filter state with no logic of its own. The plain lists and map are changed
 * directly by callers and notify no one. The LiveData fields reach observers whenever a new value
 * is set.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.filters.FilterItem
import com.lantaren.app877.network.models.filterSort.FilterResponse

import java.util.ArrayList
import java.util.HashMap

class CartViewModel : ViewModel() {
    val items = ArrayList<String>()
    val filteredItems = ArrayList<String>()
    val previousItems = HashMap<String, ArrayList<String>>()
    val recentItems = ArrayList<String>()
    val selectedItems = ArrayList<FilterResponse>()
    val productId = MutableLiveData<String>()
    val products = MutableLiveData<List<FilterItem>>()
    /**
     * Two strings and a flag, always replaced as a whole Triple rather than changed in place.
     */
    val filters = MutableLiveData<Triple<String, String, Boolean>>()
    val searchInitiated = MutableLiveData<String>()
    val searchResults = MutableLiveData<Pair<String, List<FilterItem>>>()
}
