/*
 * Keeps checkout field results and the chosen country for a field editor. getCheckoutFields starts
 * CustomFieldsCoroutine, which fills checkoutFieldsResponse. selectedCountry must be assigned
 * before getCountryStates can return any states.
 */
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
    val checkoutFieldsResponse = MutableLiveData<ApiResult<CheckoutFieldData>>()
    val states = MutableLiveData<ArrayList<State>>()
    lateinit var selectedCountry: Pair<List<CountryDataItem>, String>
    /**
     * Matches countries by name against selectedCountry.second. For example, with second "X" and
     * one item named "X", it returns that item's states with "X". With no match it returns (null,
     * "X"), and when unset it returns (null, "").
     */
    fun getCountryStates(): Pair<ArrayList<State>?, String> {
        if (this::selectedCountry.isInitialized) {
            val set = selectedCountry.second
            val filteredList = selectedCountry.first.filter { it.name == set }
            return if (filteredList.isNotEmpty()) {
                // Only the first matching country is used when several share the name.
                Pair(filteredList.first().states as ArrayList<State>, set)
            } else Pair(null, set)
        }
        return Pair(null, "")
    }

    fun getCheckoutFields(url: String) = CustomFieldsCoroutine(this, url)
}
