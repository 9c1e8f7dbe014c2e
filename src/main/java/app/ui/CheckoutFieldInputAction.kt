package app.ui

import com.lantaren.app877.network.models.checkoutFields.CustomCheckoutField

/**
 * Stores each received text in the checkout field's userInput, overwriting any earlier value.
 */
class CheckoutFieldInputAction(private val checkoutField: CustomCheckoutField) : Function1<String, Unit> {
    override fun invoke(data: String) {
        checkoutField.userInput = data
    }
}
