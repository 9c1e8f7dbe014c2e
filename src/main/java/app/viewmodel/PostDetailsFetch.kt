/*
 * Loads post details for url with the given query parameters and publishes the result to
 * postDetails.
 */
package app.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import java.util.HashMap

fun DetailsViewModel.getPostDetails(url:String, params: HashMap<String,Any>) = viewModelScope.launch {
    postDetails.value = repository.getPostDetails(url, params)
}
