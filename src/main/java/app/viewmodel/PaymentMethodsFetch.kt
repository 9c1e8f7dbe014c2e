/*
 * Loads the available payment methods and publishes the repository result to paymentMethods.
 */
package app.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

fun CheckoutViewModel.getPaymentsMethods(url: String) = viewModelScope.launch {
    paymentMethods.value = repository.getPaymentMethods(url)
}
