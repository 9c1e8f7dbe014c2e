/*
 * Submits a review built from params to url and publishes the repository's outcome to
 * submitResult.
 */
package app.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import java.util.HashMap

fun ReviewsViewModel.submitReview(url: String, params: HashMap<String,Any>) = viewModelScope.launch {
    submitResult.value = repository.submitReview(url, params)
}
