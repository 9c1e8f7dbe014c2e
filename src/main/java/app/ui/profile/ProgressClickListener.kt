package app.ui.profile

import android.view.View
import app.ui.CheckoutFieldsFragment

/** One listener for several buttons; [kind] says which and what [target] is: 3, the checkout fields' ship-to-a-different-address label shows or hides the shipping form. */
class ProgressClickListener(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 3) (target as CheckoutFieldsFragment).toggleShippingAddress()
    }
}
