/*
 * Loads page details in viewModelScope and publishes the repository's result through pageDetails.
 */
package app.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

fun DetailsViewModel.getPageDetails(url: String, postId: String, token: String) = viewModelScope.launch {
    pageDetails.value = repository.getPageDetails(url, postId, token)
}
