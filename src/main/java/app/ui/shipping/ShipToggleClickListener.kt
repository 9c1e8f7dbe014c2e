package app.ui.shipping

import android.view.View
import app.ui.CheckoutFieldsFragment

/** One listener for several buttons; [kind] says which and what [target] is: 2, the checkout fields' ship-to-a-different-address radio shows or hides the shipping form. */
class ShipToggleClickListener(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 2) (target as CheckoutFieldsFragment).toggleShippingAddress()
    }
}
