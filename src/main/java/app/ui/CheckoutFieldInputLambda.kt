package app.ui

import com.lantaren.app877.network.models.checkoutFields.CustomCheckoutField
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

/**
 * Stores each typed value in field.userInput, replacing the previous value.
 */
class CheckoutFieldInputLambda(val field: CustomCheckoutField) : Lambda<Unit>(1), Function1<String, Unit> {
    override fun invoke(data: String) {
        field.userInput = data
    }
}
