/*
 * Callback that stores each new input string in the checkout field's userInput, replacing the
 * previous value.
 */
package app.ui

import com.lantaren.app877.network.models.checkoutFields.CustomCheckoutField

class CustomCheckoutFieldCallback(private val checkoutField: CustomCheckoutField) : Function1<String, Unit> {
    override fun invoke(data: String) {
        this.checkoutField.userInput = data
    }
}
