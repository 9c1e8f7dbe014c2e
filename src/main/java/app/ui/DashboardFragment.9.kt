package app.ui

import android.view.View
import app.base.BaseFragment
import app.base.SimpleListAdapter
import com.obvomex.baselibrary.titlebar.TitleBarListener
import com.lantaren.app877.network.models.cart.CartProductItem

class DashboardFragment : BaseFragment(), TitleBarListener, View.OnClickListener {

    /**
     * Null until an adapter is assigned, so callers must check before use.
     */
    var cartItems: SimpleListAdapter<CartProductItem>? = null

    override fun onCartRefresh() {
    }
}
