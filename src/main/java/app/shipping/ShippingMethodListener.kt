package app.shipping

/** Told when continue is pressed, then the chosen method. */
interface ShippingMethodListener {
    fun onContinue()
    fun onShippingMethodSelected(selection: ShippingMethodSelection)
}
