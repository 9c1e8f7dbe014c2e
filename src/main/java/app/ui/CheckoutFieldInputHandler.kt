/*
 * Text callback that hands every string it receives to the wrapped checkout field's setUserInput.
 */
package app.ui

import com.lantaren.app877.network.models.checkoutFields.CustomCheckoutField

class CheckoutFieldInputHandler(private val field: CustomCheckoutField) : (String) -> Unit {
    override fun invoke(text: String) {
        field.setUserInput(text)
    }
}
