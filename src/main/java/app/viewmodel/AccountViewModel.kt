/*
 * Holds a single ItemPosition in LiveData for observers to watch.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.model.ItemPosition

class AccountViewModel : ViewModel() {
    val state = MutableLiveData<ItemPosition>()
}
