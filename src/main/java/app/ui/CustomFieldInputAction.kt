/*
 * Stores each input string as the user input of the wrapped checkout field.
 */
package app.ui

import com.lantaren.app877.network.models.checkoutFields.CustomCheckoutField

class CustomFieldInputAction(val customField: CustomCheckoutField) : (String) -> Unit {
    override fun invoke(input: String) {
        customField.userInput = input
    }
}
