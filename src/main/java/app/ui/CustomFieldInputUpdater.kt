/*
 * Function object that forwards every text change to setUserInput on its custom checkout field.
 */
package app.ui

import com.lantaren.app877.network.models.checkoutFields.CustomCheckoutField

class CustomFieldInputUpdater(private val field: CustomCheckoutField) : (String) -> Unit {
    override fun invoke(text: String) {
        field.setUserInput(text)
    }
}
