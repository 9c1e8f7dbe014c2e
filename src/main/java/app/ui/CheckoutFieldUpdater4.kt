/*
 * Does the same as CheckoutFieldInputSetter4, declared as Function1: each invoked string
 * overwrites userInput on the given checkout field.
 */
package app.ui

import com.lantaren.app877.network.models.checkoutFields.CustomCheckoutField
import kotlin.jvm.functions.Function1

class CheckoutFieldUpdater4(private val modifiedCheckoutField: CustomCheckoutField) : Function1<String, Unit> {
    override fun invoke(data: String) {
        modifiedCheckoutField.userInput = data
    }
}
