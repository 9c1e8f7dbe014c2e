/*
 * String callback that stores each received value as the checkout field's user input.
 */
package app.ui

import com.lantaren.app877.network.models.checkoutFields.CustomCheckoutField

class SetUserInputAction(private val checkoutField: CustomCheckoutField
)
    : (String)->Unit {
    override fun invoke(data: String) {
        this.checkoutField.setUserInput(data)
        return
    }
}
