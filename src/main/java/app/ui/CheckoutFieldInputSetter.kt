/*
 * Text-change callback that stores each received string in the checkout field's userInput,
 * overwriting the previous value.
 */
package app.ui

import com.lantaren.app877.network.models.checkoutFields.CustomCheckoutField
import kotlin.jvm.internal.Lambda

class CheckoutFieldInputSetter(val field: CustomCheckoutField) : Lambda<Unit>(1), Function1<String, Unit> {
    override fun invoke(p1: String) {
        field.userInput = p1
    }
}
