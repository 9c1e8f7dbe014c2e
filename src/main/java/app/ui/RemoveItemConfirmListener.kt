package app.ui

import android.content.DialogInterface
import com.lantaren.app877.network.ApiData

/** "Yes" on the cart's remove dialog: drops the row at [position] and redraws the cart and its badge. */
class RemoveItemConfirmListener(private val fragment: CartFragment, private val position: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val context = fragment.requireContext()
        ApiData.getInstance().removeCartProduct(position, context)
        fragment.cartItems = ApiData.getCartProducts(context)
        fragment.setupCart()
        fragment.updateCartBadge()
        // Applied discounts were worked out for the old cart.
        fragment.refreshPriceDetails()
        dialog?.dismiss()
    }
}
