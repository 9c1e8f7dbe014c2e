/*
 * Launches the shipping-method lookup and posts its result into shippingMethodsResult. Overlapping
 * calls let whichever finishes last win.
 */
package app.viewmodel

import androidx.lifecycle.viewModelScope
import com.lantaren.app877.network.models.shipping.ShippingMethodModel
import kotlinx.coroutines.launch

fun ShippingMethodsCoroutine(
    viewModel: ShippingViewModel,
    str: String,
    shippingMethodModel: ShippingMethodModel
) {
    viewModel.viewModelScope.launch {
        // viewModelScope runs on the main dispatcher, so setting value directly is allowed.
        viewModel.shippingMethodsResult.value =
            viewModel.repository.getShippingMethods(str, shippingMethodModel)
    }
}
