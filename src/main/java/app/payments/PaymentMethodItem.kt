package app.payments

/** A payment method as listed: its gateway id and title. */
class PaymentMethodItem {
    var id: String? = null
    var title: String? = null
}
