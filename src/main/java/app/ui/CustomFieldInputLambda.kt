/*
 * Stores each string it receives into the field's userInput, replacing any earlier value.
 */
package app.ui

import com.lantaren.app877.network.models.checkoutFields.CustomCheckoutField
import kotlin.jvm.internal.Lambda

class CustomFieldInputLambda(
    val field : CustomCheckoutField,
) : Lambda<Unit>(1), Function1<String, Unit> {
    override fun invoke(data: String) {
        field.userInput = data
    }

}
