/*
 * Text callback that passes each received string straight to the wrapped field's setUserInput.
 */
package app.ui

import com.lantaren.app877.network.models.checkoutFields.CustomCheckoutField

class CustomFieldInputHandler(private val field: CustomCheckoutField) : (String) -> Unit {
    override fun invoke(text: String) {
        field.setUserInput(text)
    }
}
