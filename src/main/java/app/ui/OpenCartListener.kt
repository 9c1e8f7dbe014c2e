package app.ui

import android.view.View
import android.widget.ImageView

/**
 * Kind 0: the cart's coupon cancel icon ([target] the CartFragment, [extra] its settings) takes the
 * applied coupons off.
 * Kind 2: a product card's cart area ([target] its add-to-cart icon) passes the tap to the icon.
 */
class OpenCartListener(private val kind: Int, private val target: Any, private val extra: Any?) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val fragment = target as CartFragment
                fragment.cartViewModel.coupons.clear()
                fragment.cartViewModel.couponList.value = arrayListOf()
                fragment.cartViewModel.totalPrice.value = 0f
                fragment.binding.tvCouponDiscountAmount.text = ""
                fragment.updateTotals()
            }
            2 -> {
                val icon = target as ImageView
                if (icon.visibility == View.VISIBLE) icon.performClick()
            }
        }
    }
}
