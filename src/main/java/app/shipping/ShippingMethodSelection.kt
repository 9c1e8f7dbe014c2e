package app.shipping

/** The method chosen in the shipping list (an empty id when none is). */
class ShippingMethodSelection(val id: String? = null)
