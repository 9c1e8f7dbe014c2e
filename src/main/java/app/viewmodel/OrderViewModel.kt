/*
 * Holds the latest create-order response as LiveData for observers; it has no repository of its
 * own.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lantaren.app877.network.models.order.CreateOrderResponse

class OrderViewModel : ViewModel() {
    val createOrderResult = MutableLiveData<CreateOrderResponse>()
}
