/*
 * Function object that stores each string passed to it as the checkout field's user input.
 */
package app.ui

import com.lantaren.app877.network.models.checkoutFields.CustomCheckoutField

class CheckoutFieldUpdater2(private val checkoutField: CustomCheckoutField): (String) -> Unit {
	override fun invoke(data: String) {
		checkoutField.userInput = data
	}
}
