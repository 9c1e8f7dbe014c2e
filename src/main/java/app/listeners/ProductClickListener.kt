package app.listeners

import android.view.View
import app.adapters.RecentProductAdapter
import com.lantaren.app877.network.models.asyncDashboard.Value

/** Kind 1: a recently viewed product's card hands [product] to [adapter]'s click callback. */
class ProductClickListener(private val kind: Int, private val adapter: RecentProductAdapter, private val product: Value) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 1) adapter.onItemClick(product)
    }
}
