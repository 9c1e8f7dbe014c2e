/*
 * Sends a user verification request through safeApiCall and publishes the result to
 * verifyUserResult as a one-shot value.
 */
package app.viewmodel

import androidx.lifecycle.viewModelScope
import app.repository.UserVerifyCall
import kotlinx.coroutines.launch

fun LoginViewModel.verifyUser(email: String, status: String){
    viewModelScope.launch {
        verifyUserResult.value = repository.safeApiCall {
            UserVerifyCall(repository, email, status)()
        }
        // Clearing straight after publishing means only observers active at that moment receive
        // the result; later observers see null instead of a replayed response.
        verifyUserResult.value = null
    }
}
