package app.shipping

/** A shipping method as listed: its rate id, title, method and price (cost plus tax). */
class ShippingMethod {
    var id: String? = null
    var title: String? = null
    var method_id: String? = null
    var price: String? = null
    var currency_symbol: String? = null
}
