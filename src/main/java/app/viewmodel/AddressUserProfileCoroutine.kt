package app.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

fun AddressUserProfileCoroutine(viewModel: AddressViewModel, str: String, str2: String) {
    viewModel.viewModelScope.launch {
        // Active observers see the result then null, while later observers see only null.
        viewModel.liveData.value = viewModel.repository.getUserProfile(str, str2)
        // Clear the result right after it has been posted
        viewModel.liveData.value = null
    }
}
