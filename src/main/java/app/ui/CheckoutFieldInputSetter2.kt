/*
 * Stores each received string as the wrapped checkout field's userInput, overwriting any earlier
 * value.
 */
package app.ui

import com.lantaren.app877.network.models.checkoutFields.CustomCheckoutField

class CheckoutFieldInputSetter2(
    private val field: CustomCheckoutField
) : (String) -> Unit {

    override fun invoke(it: String) {
        field.userInput = it
    }
}
