/*
 * Launches the custom-fields fetch and posts its result into checkoutFieldsResponse; a later call
 * overwrites it.
 */
package app.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

fun CustomFieldsCoroutine(viewModel: FieldEditorViewModel, str: String) {
    viewModel.viewModelScope.launch {
        viewModel.checkoutFieldsResponse.value = viewModel.repository.getCustomFields(str)
    }
}
