/*
 * Sends shipping details through the repository in viewModelScope and posts the result into
 * profileResult. Clearing the view model cancels the scope.
 */
package app.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

import java.util.HashMap

fun UpdateShippingCoroutine(viewModel: ShippingViewModel, str: String, str2: String, hashMap: HashMap<String, Any>) {
    viewModel.viewModelScope.launch {
        viewModel.profileResult.value =
            viewModel.repository.updateShippingDetails(str, str2, hashMap)
    }
}
