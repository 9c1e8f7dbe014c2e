package app.ui

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import actions.MoreInfoClickListener
import adapters.PopularBlogsAdapter
import app.adapters.ProductCategoriesAdapter
import app.base.BaseFragment
import app.base.SimpleListAdapter
import com.obvomex.baselibrary.composeview.AmsComposeView
import com.lantaren.app877.R
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.asyncDashboard.DashboardDataItem
import com.lantaren.app877.network.models.asyncDashboard.Value
import com.lantaren.app877.network.models.defaultData.DefaultData
import app.utils.AppUtils
import com.obvomex.baselibrary.titlebar.TitleBarListener
import runnables.ScrollToTopRunnable
import sidemenu.ViewMoreClickListener
import app.utils.ColorUtils
import java.util.ArrayList

/**
 * Each render method inflates one dashboard section, styles it from the item's colour settings,
 * wires its taps, and then adds a separator after it.
 */
class DashboardFragment : BaseFragment(), TitleBarListener, View.OnClickListener {
    lateinit var defaultData: DefaultData
    lateinit var blogs: SimpleListAdapter<Value>

    fun renderPopularBlogs(item: DashboardDataItem) {
        val view = inflateSectionLayout(R.layout.layout_popular_blogs)
        val rlPopularBlogsParent = view.findViewById(R.id.rl_parent) as RelativeLayout

        val popularBlogsBg = view.findViewById(R.id.acv_popular_blogs_background) as AmsComposeView
        val popularBlogsItemBg =
            view.findViewById(R.id.acv_popular_blog_item_background) as AmsComposeView
        val popularBlogs = view.findViewById(R.id.cv_blogs) as CardView
        val rvPopularBlog = view.findViewById(R.id.rv_popular_blogs) as RecyclerView
        val tvPopularsBlog = view.findViewById(R.id.tv_header_label) as TextView
        val cvPopularBlogsInfo = view.findViewById(R.id.cv_more_info) as CardView
        val ivPopularBlogsInfo = view.findViewById(R.id.iv_more_info) as ImageView

        // A colour object in the style takes precedence; the plain hex string is used only when no
        // object is given.
        if (item.style.section_bg_color_object == null) {
            rlPopularBlogsParent.setBackgroundColor(
                Color.parseColor(
                    if (item.style.section_bg_color != null) item.style.section_bg_color else "")
            )
        } else {
            popularBlogsBg.applyBackground(ColorUtils.toComposeBackground(item.style.section_bg_color_object?.app_data))
        }

        if (item.style.section_button_color_object == null) {
            popularBlogs.setCardBackgroundColor(
                Color.parseColor(
                    if (item.style.section_button_color != null) item.style.section_button_color else "#FFFFFF",
                ),
            )
        } else if (item.style.section_button_color_object?.app_data != null) {
            popularBlogsItemBg.applyBackground(ColorUtils.toComposeBackground(item.style.section_button_color_object?.app_data))
        }
        cvPopularBlogsInfo.setOnClickListener(ViewMoreClickListener(1, this, item))

        tvPopularsBlog.text =
            Html.fromHtml(if (item.label != null) item.label else "", Html.FROM_HTML_MODE_LEGACY).toString()

        if (item.style.section_heading_color_object?.app_data == null) {
            tvPopularsBlog.setTextColor(
                Color.parseColor(item.style.section_heading_color)
            )
        } else {
            // Only the first entry of the colour list is used. A null or empty list leaves the
            // text at its current colour.
            if(item.style.section_heading_color_object?.app_data?.colors != null && item.style.section_heading_color_object?.app_data?.colors!!.isNotEmpty())
                tvPopularsBlog.setTextColor(
                    Color.parseColor(
                        item.style.section_heading_color_object?.app_data?.colors!![0].hex ?: "#000000"
                    )
                )
        }
        if (item.style.section_button_text_color_object?.app_data == null) {
            ivPopularBlogsInfo.imageTintList =
                ColorStateList.valueOf(Color.parseColor(item.style.section_button_text_color))
        } else {
            if(item.style.section_button_text_color_object?.app_data?.colors != null && item.style.section_button_text_color_object?.app_data?.colors!!.isNotEmpty())
                ivPopularBlogsInfo.imageTintList =
                    ColorStateList.valueOf(Color.parseColor(item.style.section_button_text_color_object?.app_data?.colors!![0].hex ?: "#000000"))
        }

        if (item.style.section_button_color_object?.app_data == null) {
            cvPopularBlogsInfo.setCardBackgroundColor(
                Color.parseColor(
                    if (item.style.section_button_color != null) item.style.section_button_color else "#FFFFFF",
                ),
            )
        } else {
            if(item.style.section_button_color_object?.app_data?.colors != null && item.style.section_button_color_object?.app_data?.colors!!.isNotEmpty())
                cvPopularBlogsInfo.setCardBackgroundColor(
                    Color.parseColor(
                    item.style.section_button_color_object?.app_data?.colors?.get(0)?.hex ?: "#FFFFFF"))
        }

        rvPopularBlog.layoutManager = GridLayoutManager(requireContext(), 2)
        rvPopularBlog.adapter = PopularBlogsAdapter(item.value ?: ArrayList()) { value ->
            if (ApiData.instance == null) ApiData.instance = ApiData()
            val apiData = ApiData.instance!!
            val reactFragment: Fragment
            // This setting decides whether a tapped post opens its link in a web view or opens the
            // in-app post detail screen.
            if (apiData.isWebViewInterfaceEnabled(defaultData)) {
                val args = Bundle()
                args.putString("url", value.link)
                val webViewFragment = WebViewFragment()
                webViewFragment.arguments = args
                reactFragment = webViewFragment

            } else {
                val args = Bundle()
                // The post id is passed as a string, so the detail screen must read it back with
                // getString.
                args.putString("postId", value.id.toString())
                args.putString("postTitle", value.title.rendered)
                args.putBoolean("fromPost", true)
                val postDetailFragment = PostDetailFragment()
                postDetailFragment.arguments = args
                reactFragment = postDetailFragment
            }
            showFragment(reactFragment)
        }
        // The runnable is posted so that it runs after the list has been laid out.
        rvPopularBlog.post(ScrollToTopRunnable(3, popularBlogsBg, rlPopularBlogsParent))
        // Adding both a horizontal and a vertical divider draws grid lines between columns and
        // between rows.
        rvPopularBlog.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.HORIZONTAL).apply {
            setDrawable(AppCompatResources.getDrawable(requireContext(), R.drawable.bg_grid_divider)!!)
        })
        rvPopularBlog.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL).apply {
            setDrawable(AppCompatResources.getDrawable(requireContext(), R.drawable.bg_grid_divider)!!)
        })

        // The adapter is still attached, but the whole section is hidden when there are no posts.
        if(item.value == null || item.value!!.isEmpty()) {
            rlPopularBlogsParent.visibility = View.GONE
        }

        addSeparator()
    }

    fun renderProductCategories(item: DashboardDataItem) {
        val view = inflateSectionLayout(R.layout.layout_product_categories)
        val rlProductCategoryParent = view.findViewById(R.id.rl_product_category_parent) as RelativeLayout
        val productsCategories = view.findViewById(R.id.tv_header_label) as TextView
        val productCategoriesRecyclerView =
            view.findViewById(R.id.rv_product_categories) as RecyclerView
        val acvProductCategoryParent =
            view.findViewById(R.id.acv_product_background) as AmsComposeView
        val cvPopularBlogsInfo = view.findViewById(R.id.cv_more_info) as CardView
        val ivPopularBlogsInfo = view.findViewById(R.id.iv_more_info) as ImageView



        if (item.style.section_bg_color_object == null) {
            // The colour is parsed only when it is present and non-empty, because Color.parseColor
            // throws on an empty string.
            if (item.style.section_bg_color != null && item.style.section_bg_color!!.isNotEmpty())
                rlProductCategoryParent.setBackgroundColor(
                    Color.parseColor(
                        item.style.section_bg_color,
                    ),
                )
        } else {
            acvProductCategoryParent.applyBackground(ColorUtils.toComposeBackground(item.style.section_bg_color_object?.app_data))
        }

        cvPopularBlogsInfo.setOnClickListener(MoreInfoClickListener(this, 4))

        productsCategories.text =
            Html.fromHtml(if (item.label != null) item.label else "", Html.FROM_HTML_MODE_LEGACY).toString()
        if (item.style.section_heading_color_object?.app_data == null) {
            productsCategories.setTextColor(
                Color.parseColor(item.style.section_heading_color),
            )
        } else {
            if(item.style.section_heading_color_object?.app_data?.colors != null && item.style.section_heading_color_object?.app_data?.colors!!.isNotEmpty())
                productsCategories.setTextColor(
                    Color.parseColor(
                        item.style.section_heading_color_object?.app_data?.colors!![0].hex ?: "#000000",
                    ),
                )
        }
        if (item.style.section_button_text_color_object?.app_data == null) {
            ivPopularBlogsInfo.imageTintList = ColorStateList.valueOf(
                Color.parseColor(
                    item.style.section_button_text_color,
                ),
            )
        } else {
            if(item.style.section_button_text_color_object?.app_data?.colors != null && item.style.section_button_text_color_object?.app_data?.colors!!.isNotEmpty())
                ivPopularBlogsInfo.imageTintList =
                    ColorStateList.valueOf(Color.parseColor(item.style.section_button_text_color_object?.app_data?.colors!![0].hex ?: "#000000"))
        }

        if (item.style.section_button_color_object?.app_data == null) {
            cvPopularBlogsInfo.setCardBackgroundColor(
                Color.parseColor(if (item.style.section_button_color != null) item.style.section_button_color else "#FFFFFF"),
            )
        } else {
            if(item.style.section_button_color_object?.app_data?.colors != null && item.style.section_button_color_object?.app_data?.colors!!.isNotEmpty())
                cvPopularBlogsInfo.setCardBackgroundColor(
                    Color.parseColor(
                        item.style.section_button_color_object?.app_data?.colors?.get(0)?.hex ?: "#FFFFFF"))
        }
        // When the item has values, the cast does not copy, so removing the placeholder category
        // below also changes item.value itself.
        var productCategoriesValues =
            if (item.value != null && item.value!!.isNotEmpty()) item.value as ArrayList<Value> else java.util.ArrayList<Value>()

        // Drop the default "uncategorized" category
        for (i in 0 until productCategoriesValues.size) {
            // The range was fixed before the loop, but each removal shrinks the list, so this
            // bound check keeps the later indices from reading past the end. For example, with 5
            // entries and one removed, index 4 no longer exists.
            if( i < productCategoriesValues.size && (productCategoriesValues[i].slug.equals("uncategorized", ignoreCase = true)
                || productCategoriesValues[i].slug.equals("uncategorised", ignoreCase = true))
            )
               productCategoriesValues.remove(productCategoriesValues[i])
        }

        if(productCategoriesValues.isEmpty())
            rlProductCategoryParent.visibility = View.GONE

        // GridLayoutManager rejects a span count below 1, so product_categories_columns must be at
        // least 1 when this section is shown.
        val productCategoriesColumn = item.style.product_categories_columns
        productCategoriesRecyclerView.layoutManager =
            GridLayoutManager(requireContext(), productCategoriesColumn)
        productCategoriesRecyclerView.adapter =
            ProductCategoriesAdapter(requireContext(), productCategoriesValues, item.style) { categoryId, categoryTitle ->
                val bundle = Bundle()
                val productListFragment = ProductListFragment()
                val appTag = AppUtils.appTag
                if (ApiData.instance == null) ApiData.instance = ApiData()
                // The pair holds the sort field first and the direction second.
                val data = AppUtils.getSortOrder(ApiData.instance!!.getSettingsData(requireContext()))
                val orderby = data.first
                val order = data.second
                bundle.putString("productListTitle", categoryTitle)

                // The search URL carries the category id and title as query parameters for the
                // product list screen.
                bundle.putString(
                    "product_url",
                    defaultData.api_version_info?.api_ams_wc_get_search_products?.apiUrl + "?category=" + categoryId + "&category_title=" + categoryTitle,
                )
                bundle.putString(
                    "filter_url",
                    defaultData.api_version_info?.api_ams_wc_get_product_attributes_and_terms?.apiUrl
                        .toString() + "?on_sale=1",
                )

                bundle.putString("order", order)
                bundle.putString("order_by", orderby)
                bundle.putBoolean("is_sticky", true)
                productListFragment.arguments = bundle
                showFragment(productListFragment)
            }

        // Nested scrolling is turned off so the grid scrolls with its outer container instead of
        // on its own.
        productCategoriesRecyclerView.isNestedScrollingEnabled = false
        // This is posted so that it runs after the grid has been laid out.
        productCategoriesRecyclerView.post(SectionBackgroundRunnable(0, acvProductCategoryParent, rlProductCategoryParent))
        addSeparator()
    }

}
