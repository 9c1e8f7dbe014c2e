package actions

import android.os.Bundle
import android.view.View
import app.ui.DashboardFragment
import app.ui.ProductCategoryFragment

/** The product categories section's "view all" button (kind 4): opens all product categories. */
class MoreInfoClickListener(private val fragment: DashboardFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind != 4) return
        val categoryFragment = ProductCategoryFragment()
        categoryFragment.arguments = Bundle().apply {
            putString("category_url", fragment.defaultData.api_version_info?.api_ams_wc_get_all_categories?.apiUrl)
            putString("category_title", "")
        }
        fragment.showFragment(categoryFragment)
    }
}
