/*
 * Registers a user with name, email and password in viewModelScope and stores the repository
 * result in _loginData.
 */
package app.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

fun LoginViewModel.registerUser(name: String, email: String, password: String){
    viewModelScope.launch{
        _loginData.value = repository.registerUser(name, email, password)
    }
}
