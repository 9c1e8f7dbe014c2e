/*
 * Plain holder of five boolean LiveData flags with no logic. Each flag reads null until something
 * sets it.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ToggleStateViewModel : ViewModel() {

    val isLoggedIn = MutableLiveData<Boolean>()
    val isEnabled = MutableLiveData<Boolean>()
    val isVisible = MutableLiveData<Boolean>()
    val isSaved = MutableLiveData<Boolean>()
    val isSubmitting = MutableLiveData<Boolean>()

}
