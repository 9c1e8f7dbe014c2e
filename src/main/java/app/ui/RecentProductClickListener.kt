package app.ui

import android.os.Bundle
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.asyncDashboard.Value

/** A recently viewed product tapped in the cart opens its detail screen. */
class RecentProductClickListener(private val fragment: CartFragment) : (Value) -> Unit {
    override fun invoke(product: Value) {
        ApiData.getInstance().addRecentlyViewedProduct(fragment.requireContext(), product, "")
        fragment.showFragment(ProductDetailFragment().apply {
            arguments = Bundle().apply { putInt("product_id", product.id) }
        })
    }
}
