/*
 * Fetches order details in the checkout ViewModel's scope and stores the repository result in
 * checkoutData, replacing its previous value.
 */
package app.viewmodel

import androidx.lifecycle.viewModelScope
import com.lantaren.app877.network.models.order.GetOrderDetails
import kotlinx.coroutines.launch

fun CheckoutViewModel.getOrderDetails(url: String, params: GetOrderDetails) = viewModelScope.launch {
    checkoutData.value = repository.getOrderDetails(url, params)
}
