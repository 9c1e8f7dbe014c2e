/*
 * Stores each string passed in as the held checkout field's userInput, overwriting the previous
 * value without any checks.
 */
package app.ui

import com.lantaren.app877.network.models.checkoutFields.CustomCheckoutField
import kotlin.jvm.internal.Lambda

class CheckoutFieldUpdater(private val checkoutField: CustomCheckoutField) :
    Lambda<Unit>(1), Function1<String, Unit> {

    override operator fun invoke(data: String) {
        checkoutField.userInput = data
    }
}
