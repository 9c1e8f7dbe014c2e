package app.forgotpassword

import android.view.View
import app.ui.CheckoutFieldsFragment

/** One listener for several buttons; [kind] says which and what [target] is: 4, the checkout fields' update-profile label flips the choice. */
class AccountClickListener(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 4) (target as CheckoutFieldsFragment).toggleUpdateProfile()
    }
}
