/*
 * Stores each string passed to it as the field's user input, replacing earlier input.
 */
package app.ui

import com.lantaren.app877.network.models.checkoutFields.CustomCheckoutField

internal class CheckoutFieldTextSetter(
    private val field: CustomCheckoutField
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        field.userInput = it
    }
}
