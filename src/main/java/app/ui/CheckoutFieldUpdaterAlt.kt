/*
 * Behaves like CheckoutFieldUpdater: each string passed in replaces the held checkout field's
 * userInput, with no validation.
 */
package app.ui

import com.lantaren.app877.network.models.checkoutFields.CustomCheckoutField
import kotlin.jvm.internal.Lambda

class CheckoutFieldUpdaterAlt(private val checkoutField: CustomCheckoutField) :
    Lambda<Unit>(1), Function1<String, Unit> {

    override operator fun invoke(data: String) {
        checkoutField.userInput = data
    }
}
