/*
 * Copies each text value it receives into the wrapped checkout field's userInput.
 */
package app.ui

import com.lantaren.app877.network.models.checkoutFields.CustomCheckoutField

class CheckoutFieldInputListener(val checkoutField: CustomCheckoutField) :
    ((String) -> Unit) {
    override fun invoke(data: String) {
        checkoutField.userInput = data
    }

}
