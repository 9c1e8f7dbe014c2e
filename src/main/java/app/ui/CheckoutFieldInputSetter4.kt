/*
 * A callback that stores every string it receives as the held checkout field's userInput,
 * replacing the previous value.
 */
package app.ui

import com.lantaren.app877.network.models.checkoutFields.CustomCheckoutField

class CheckoutFieldInputSetter4 (private val modifiedCheckoutField: CustomCheckoutField) : (String) -> Unit {
    override fun invoke(data: String) {
        modifiedCheckoutField.userInput = data
    }
}
