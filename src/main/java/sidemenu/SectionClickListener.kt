package sidemenu

import android.os.Bundle
import android.text.Html
import android.view.View
import app.ui.DashboardFragment
import app.ui.ProductListFragment
import app.utils.AppUtils
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.asyncDashboard.DashboardDataItem

/**
 * A product section's "view all" button: opens the product list titled with the section's label,
 * in the store's sort order; kind 1 (the sale section) lists products on sale only.
 */
class SectionClickListener(private val kind: Int, private val fragment: DashboardFragment, private val item: DashboardDataItem) : View.OnClickListener {
    override fun onClick(v: View?) {
        val apiVersionInfo = fragment.defaultData.api_version_info
        val (orderBy, order) = AppUtils.getSortOrder(ApiData.getSettingsData(fragment.requireContext()))
        val productListFragment = ProductListFragment()
        productListFragment.arguments = Bundle().apply {
            putString("productListTitle", Html.fromHtml(item.label ?: "", Html.FROM_HTML_MODE_LEGACY).toString())
            putString("product_url", apiVersionInfo?.api_ams_wc_get_search_products?.apiUrl + if (kind == 1) "?on_sale=1" else "")
            putString("filter_url", apiVersionInfo?.api_ams_wc_get_product_attributes_and_terms?.apiUrl)
            putString("order", order)
            putString("order_by", orderBy)
            putBoolean("is_sticky", true)
        }
        fragment.showFragment(productListFragment)
    }
}
