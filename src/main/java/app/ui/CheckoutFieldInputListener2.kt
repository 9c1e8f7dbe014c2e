/*
 * Forwards each string it receives, as a one-argument function, to the wrapped checkout field's
 * setUserInput.
 */
package app.ui

import com.lantaren.app877.network.models.checkoutFields.CustomCheckoutField

class CheckoutFieldInputListener2(
    private val field: CustomCheckoutField
) : (String) -> Unit {
    override fun invoke(data: String) {
        field.setUserInput(data)
    }
}
