/*
 * Function object that copies each received string into the wrapped checkout field's user input.
 */
package app.ui

import com.lantaren.app877.network.models.checkoutFields.CustomCheckoutField

class CheckoutFieldUpdater3(
    private val checkoutField: CustomCheckoutField
) : (String) -> Unit {

    override fun invoke(data: String) {
        checkoutField.userInput = data
    }
}
