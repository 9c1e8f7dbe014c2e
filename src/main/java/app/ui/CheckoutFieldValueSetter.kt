/*
 * Copies each received string into the field's userInput, so the latest value always wins.
 */
package app.ui

import com.lantaren.app877.network.models.checkoutFields.CustomCheckoutField

internal class CheckoutFieldValueSetter(
    private val data: CustomCheckoutField
) : Function1<String, Unit> {

    override fun invoke(it: String) {
        data.userInput = it
    }

}
