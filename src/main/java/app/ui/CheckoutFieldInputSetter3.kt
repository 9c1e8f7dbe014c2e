/*
 * String callback that forwards each received value to the checkout field's setUserInput.
 */
package app.ui

import com.lantaren.app877.network.models.checkoutFields.CustomCheckoutField

class CheckoutFieldInputSetter3(val field: CustomCheckoutField) : (String) -> Unit {
    override fun invoke(data: String) {
        field.setUserInput(data)
    }
}
