/*
 * Opens a product tapped in the cart. The theme flag enable_web_view_interface_bool picks the
 * route. A value of 1 with a non-empty permalink opens the permalink in CustomWebFragment. Every
 * other case records the product as recently viewed and opens ProductDetailFragment with its id
 * under product_id.
 */
package app.ui

import android.os.Bundle
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.asyncDashboard.Value

class ProductClickAction(private val fragment: CartFragment) : Function1<Value, Unit>  {
    override fun invoke(product: Value) {
        val theme = fragment.defaultData.theme
        val isWebView = theme?.app_settings?.product_settings?.enable_web_view_interface_bool
        if (isWebView == null){
            // ApiData.instance is created on first use, so the recently-viewed call below always
            // has an instance.
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            ApiData.instance!!.addRecentlyViewedProduct(fragment.requireContext(), product,"")
            val productFragment = ProductDetailFragment()
            val bundle = Bundle()
            bundle.putInt("product_id", product.id)
            productFragment.arguments = bundle
            fragment.showFragment(productFragment)
        }
        else if (isWebView == 1 && !product.permalink.isNullOrEmpty()){
            val fragment = CustomWebFragment()
            val bundle = Bundle()
            bundle.putString("url", product.permalink)
            fragment.arguments = bundle
            this.fragment.showFragment(fragment)
        }
        else {
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            ApiData.instance!!.addRecentlyViewedProduct(fragment.requireContext(), product,"")
            val productFragment = ProductDetailFragment()
            val bundle = Bundle()
            bundle.putInt("product_id", product.id)
            productFragment.arguments = bundle
            fragment.showFragment(productFragment)
        }
    }
}
