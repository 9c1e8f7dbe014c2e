/*
 * Writes each received string into the wrapped checkout field's user input.
 */
package app.ui

import com.lantaren.app877.network.models.checkoutFields.CustomCheckoutField

class CustomFieldInputSetter(
    val checkoutField: CustomCheckoutField
): Function1<String, Unit> {
    override fun invoke(data: String) {
        checkoutField.userInput = data
    }
}
