/*
 * Runs repository.userLogin with the email and password map in viewModelScope and stores the
 * result in _loginResult.
 */
package app.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

fun LoginViewModel.performLogin(email: String, password: HashMap<String, String>){
    viewModelScope.launch{
        _loginResult.value = repository.userLogin(email, password)
    }
}
