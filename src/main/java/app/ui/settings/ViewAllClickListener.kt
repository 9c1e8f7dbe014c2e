package app.ui.settings

import android.view.View
import androidx.core.os.bundleOf
import app.utils.AppUtils
import app.utils.CurrencyUtils
import app.ui.ApplyCouponFragment
import app.ui.CartFragment
import app.ui.CheckoutFieldsFragment
import app.ui.DashboardFragment

/**
 * One listener for several buttons; [kind] says which, and what [target] is: 3 the cart's apply
 * coupon card (with the cart's subtotal, which coupons are checked against), 4 the checkout
 * fields' create-account radio, 6 the dashboard cart row's "view all".
 */
class ViewAllClickListener(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            3 -> (target as CartFragment).let { cart ->
                val subtotal = AppUtils.parsePriceValue(cart.binding.tvSubtotalAmount.text.toString(), cart.settings!!,
                    CurrencyUtils.getCurrencySymbol(cart.defaultData.currency_symbol))
                cart.showFragment(ApplyCouponFragment().apply { arguments = bundleOf("total_price" to subtotal) })
            }
            4 -> (target as CheckoutFieldsFragment).let { it.toggleUpdateProfile(it.binding.ivCreateAccount) }
            6 -> (target as DashboardFragment).showFragment(CartFragment())
        }
    }
}
