package app.ui.settings

import android.view.View
import app.ui.CheckoutFieldsFragment

/** One listener for several buttons; [kind] says which and what [target] is: 3, the checkout fields' update-profile radio flips the choice. */
class ShipDiffClickListener(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 3) (target as CheckoutFieldsFragment).toggleUpdateProfile()
    }
}
