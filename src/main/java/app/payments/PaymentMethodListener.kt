package app.payments

/** Told the chosen method when continue is pressed (an empty item when none is chosen). */
interface PaymentMethodListener {
    fun onPaymentMethodSelected(paymentMethodItem: PaymentMethodItem)
}
