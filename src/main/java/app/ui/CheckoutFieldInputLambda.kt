/*
 * Writes each string it is invoked with into the wrapped checkout field's userInput.
 */
package app.ui

import com.lantaren.app877.network.models.checkoutFields.CustomCheckoutField

class CheckoutFieldInputLambda(val field: CustomCheckoutField) : (String) -> Unit {
    override fun invoke(data: String) {
        field.userInput = data
    }
}
