/*
 * Callable that stores the given string as the checkout field's user input.
 */
package app.ui

import com.lantaren.app877.network.models.checkoutFields.CustomCheckoutField

class FieldInputSetter(private val field: CustomCheckoutField) : (String) -> Unit {
    override fun invoke(value: String) {
        field.userInput = value
    }
}
