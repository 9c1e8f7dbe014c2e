package app.ui

import com.lantaren.app877.network.models.checkoutFields.CustomCheckoutField
import kotlin.jvm.internal.Lambda

class CheckoutFieldUpdater2(private val checkoutField: CustomCheckoutField): Lambda<Unit>(1), kotlin.jvm.functions.Function1<String, Unit> {
	override fun invoke(data: String) {
		// Overwrites the field's input on every change, so the last value wins.
		checkoutField.userInput = data
	}
}
