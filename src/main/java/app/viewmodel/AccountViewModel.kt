package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class AccountViewModel : ViewModel() {
    /**
     * Holds only the latest ItemPosition, and observers see the newest value.
     */
    val state = MutableLiveData<ItemPosition>()
}
