/*
 * Callback that stores each received string in the checkout field's userInput, replacing any
 * earlier input.
 */
package app.ui

import com.lantaren.app877.network.models.checkoutFields.CustomCheckoutField

class UserInputSetter(private val field: CustomCheckoutField) : (String) -> Unit {
    override fun invoke(data: String) {
        field.userInput = data
    }
}
