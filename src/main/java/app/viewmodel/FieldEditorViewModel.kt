package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.network.api.ApiResult
import app.repository.FieldEditorRepository
import com.lantaren.app877.network.models.checkoutFields.CheckoutFieldData
import com.lantaren.app877.network.models.countries.CountryDataItem
import com.lantaren.app877.network.models.countries.State

import java.util.ArrayList

class FieldEditorViewModel(
    val repository: FieldEditorRepository
) : ViewModel() {
    val checkoutFields = MutableLiveData<ApiResult<CheckoutFieldData>>()
    val states = MutableLiveData<ArrayList<State>>()
    /**
     * first holds the countries; second is the name whose states are looked up.
     */
    lateinit var _countryData: Pair<List<CountryDataItem>, String>
    /**
     * Unset data gives (null, ""). A name with no matching country gives (null, name).
     */
    fun getStatesForCountry(): Pair<ArrayList<State>?, String> {
        if (this::_countryData.isInitialized) {
            val set = _countryData.second
            val filteredList = _countryData.first.filter { it.name == set }
            return if (filteredList.isNotEmpty()) {
                // If names repeat, only the first match counts.
                Pair(filteredList.first().states as ArrayList<State>, set)
            } else Pair(null, set)
        }
        return Pair(null, "")
    }
}
