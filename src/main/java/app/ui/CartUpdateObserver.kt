/*
 * Listens for a Boolean signal and, when it is true, refreshes two cart badges from the shared
 * cart list: the fragment toolbar's badge and the HomeActivity badge both get the item count.
 */
package app.ui

import android.view.View
import androidx.lifecycle.Observer
import com.lantaren.app877.network.models.cart.CartProductItem
import com.lantaren.app877.ui.activities.HomeActivity
import java.util.ArrayList

class CartUpdateObserver(
    private val cartItems: ArrayList<CartProductItem>,
    private val fragment: ProductListFragment
) : Observer<Boolean> {
    override fun onChanged(it: Boolean) {
        if (it == true) {
            // An empty cart hides the toolbar badge, yet both badges still receive the text "0".
            if (cartItems.isEmpty()) {
                fragment.binding.toolbar1.setCartBadge(View.GONE, cartItems.size.toString())
                (fragment.activity as HomeActivity).setCartBadge(cartItems.size.toString())
            } else {
                fragment.binding.toolbar1.setCartBadge(View.VISIBLE, cartItems.size.toString())
                (fragment.activity as HomeActivity).setCartBadge(cartItems.size.toString())
            }
        }
    }
}
