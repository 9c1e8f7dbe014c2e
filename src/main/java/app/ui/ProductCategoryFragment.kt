/*
 * Shows a tree of product categories, adds ads, shows a cart badge and opens new screens when the
 * user taps a category. On creation it picks one of two ad set-ups from the stored theme data. It
 * then fills the list either from a child list held by ApiData or from a network request whose
 * result arrives through categoriesResult. categoryItems holds the top-level nodes and is rebuilt
 * on each load. Tapping a node that has children stores those children as JSON and opens a new
 * instance of this fragment in child-list mode, while addNode opens a product list filtered by the
 * node's term id.
 */
package app.ui

import app.utils.KoinHelper
import android.app.Application
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.productCategory.Children
import com.lantaren.app877.ui.activities.HomeActivity
import com.google.gson.Gson
import com.lantaren.app877.databinding.FragmentProductCategoryBinding
import app.base.BaseFragment
import app.listeners.MenuViewListeners
import app.listeners.PageNode
import app.listeners.PageContent
import app.model.ItemPosition
import app.network.api.ApiResult
import app.viewmodel.ProductCategoryViewModel
import app.viewmodel.ProductDetailViewModel
import app.repository.ProductCategoryRepository
import app.network.api.ApiService
import app.ads.AdLoader
import app.utils.AppUtils
import java.util.ArrayList

class ProductCategoryFragment : BaseFragment<ProductCategoryViewModel, FragmentProductCategoryBinding, ProductCategoryRepository>(), MenuViewListeners {

    /**
     * Top-level nodes shared by the network observer and showCategories; both clear it before
     * rebuilding so a reload never appends duplicates.
     */
    val categoryItems: ArrayList<PageNode> = ArrayList()

    /**
     * Scoped to the host activity, so it is shared with other fragments there; only its isError
     * stream is used, to refresh the cart badge.
     */
    val viewModel10 by activityViewModels<ProductDetailViewModel>()

    override fun getApp(): Application {
        return requireActivity().application
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val homeViewModel = ApiData.getInstance()
            .getDefaultData(requireContext())
        // First ad path: runs only when implementation_version is non-empty and not "1". The check
        // at 118 is its exact complement, so exactly one path is tried. For example, "2" takes
        // this path, while null, "" or "1" take the later one.
        if (!homeViewModel.theme?.app_monetization?.implementation_version.isNullOrEmpty()
            && homeViewModel.theme?.app_monetization?.implementation_version != "1"
        ) {
            AdLoader(requireActivity()).setAds(
                requireActivity(),
                homeViewModel,
                "product_cat",
                binding.custAllPagesView.topAdView,
                binding.custAllPagesView.bottomAdView
            )
        }

        // When fromBottom is true the left button is MENU if the activity has a side menu,
        // otherwise NONE. When it is false the button is BACK, and a missing key leaves the button
        // unchanged. Exceptions are printed so the rest of the setup still runs.
        arguments?.let {
            try {
                if (it.containsKey("fromBottom")) {
                    if (it.getBoolean("fromBottom")) {
                        var activity = requireActivity() as HomeActivity
                        if (activity.hasSideMenu()) {
                            binding.custAllPagesView.setLeftButton(AMSTitleBar.TitleBarAction.MENU)
                        } else {
                            binding.custAllPagesView.setLeftButton(AMSTitleBar.TitleBarAction.NONE)
                        }
                    } else binding.custAllPagesView.setLeftButton(AMSTitleBar.TitleBarAction.BACK)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Routes the view's callbacks (taps, addNode, title-bar actions) to the overrides below.
        binding.custAllPagesView.setPageListener(this)

        try {
            val args = arguments
            binding.custAllPagesView.setTitleHeading("${args?.getString("category_title")}")
            // Child-list mode skips the network and builds the list from the stored child list. If
            // arguments is null, args!! throws, the catch swallows it and no list source runs.
            if (args!!.containsKey("is_category_child_list") && args.getBoolean("is_category_child_list")) {
                showCategories(ApiData.getCategoryChildList(requireContext()))
            } else {
                // The result is delivered later through the categoriesResult observer below, not
                // returned here.
                viewModel.getProductCategories("${args.getString("category_url")}")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        binding.custAllPagesView.titleBar.setRightButton(AMSTitleBar.RightButton.CART)

        // On Failure nothing changes, so whatever list was shown before stays on screen.
        viewModel.categoriesResult.observe(viewLifecycleOwner, Observer {
            when (it) {
                is ApiResult.Success -> {
                    categoryItems.clear()
                    var data = it.value
                    for (i in 0 until data.size) {
                        var categoryItem = PageNode()
                        // Names arrive HTML-encoded, so "Soap &amp; Scrubs" is shown as "Soap &
                        // Scrubs".
                        categoryItem.label = Html.fromHtml(
                            "${data[i].name}", Html.FROM_HTML_MODE_LEGACY
                        ).toString()
                        // value carries the term id used later as the category filter, and url
                        // carries the parent id rather than an address.
                        categoryItem.value = "${data[i].term_id}"
                        categoryItem.url = "${data[i].parent}"
                        categoryItem.children = buildCategoryTree(data[i].children)
                        categoryItems.add(categoryItem)
                    }
                    binding.custAllPagesView.setItems(categoryItems)
                }
                is ApiResult.Failure -> {

                }
            }
        })

        // Second ad path: the toggle must be non-null and non-zero, the ads list non-empty and the
        // first entry's ad_unit_id non-empty. Only it[0] is loaded; for a list of two ads with a
        // set unit id on the first, the second is never used.
        if (homeViewModel.theme?.app_monetization?.implementation_version.isNullOrEmpty()
            || homeViewModel.theme?.app_monetization?.implementation_version == "1"
        ) {
            try {
                if (homeViewModel.theme?.app_monetization?.android?.product_categories_page_toggle != null) {
                    if (!(homeViewModel.theme?.app_monetization?.android?.product_categories_page_toggle == 0)) {
                        if ((homeViewModel.theme?.app_monetization?.android?.product_categories_page_ads) != null
                            && (homeViewModel.theme?.app_monetization?.android?.product_categories_page_ads?.size
                                ?: 0) > 0
                        ) {
                            if (!(homeViewModel.theme?.app_monetization?.android?.product_categories_page_ads?.get(
                                    0
                                )?.ad_unit_id).isNullOrEmpty()
                            ) {
                                homeViewModel
                                    .theme?.app_monetization?.android?.product_categories_page_ads?.let {
                                        AdLoader(requireActivity()).setAds(
                                            it[0],
                                            binding.custAllPagesView.topAdView,
                                            binding.custAllPagesView.bottomAdView,
                                            requireActivity()
                                        ) {

                                        }
                                    }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // The badge is hidden at zero and visible otherwise. In both cases the count is also
        // pushed to HomeActivity so both badges stay in step.
        val cartSize = ApiData.getInstance().getCartProducts(requireContext()).size
        if (cartSize == 0) {
            binding.custAllPagesView.titleBar.setCartBadge(
                View.GONE,
                cartSize.toString()
            )
            (activity as HomeActivity).setCartBadge(
                cartSize.toString()
            )
        } else {
            binding.custAllPagesView.titleBar.setCartBadge(
                View.VISIBLE,
                cartSize.toString()
            )
            (activity as HomeActivity).setCartBadge(
                cartSize.toString()
            )
        }

        // Only true emissions trigger a recount of the cart. A false emission leaves the badges as
        // they are.
        viewModel10.isError.observe(viewLifecycleOwner, Observer {
            if (it) {
                val size = ApiData.getInstance()
                    .getCartProducts(requireContext()).size
                if (size == 0) {
                    binding.custAllPagesView.titleBar.setCartBadge(
                        View.GONE,
                        size.toString()
                    )
                    (activity as HomeActivity).setCartBadge(
                        size.toString()
                    )
                } else {
                    binding.custAllPagesView.titleBar.setCartBadge(
                        View.VISIBLE,
                        size.toString()
                    )
                    (activity as HomeActivity).setCartBadge(
                        size.toString()
                    )
                }
            }
        })


    }

    /**
     * Deep-copies the given nodes instead of reusing them, decoding each label. A top-level node
     * whose children is null makes children!! throw.
     */
    fun showCategories(getSubList: List<PageNode>) {
        categoryItems.clear()
        for (i in 0 until getSubList.size) {
            var categoryItem = PageNode()
            categoryItem.label = Html.fromHtml(
                getSubList[i].label ?: "", Html.FROM_HTML_MODE_LEGACY
            ).toString()
            categoryItem.value = "${getSubList[i].value}"
            categoryItem.url = "${getSubList[i].url}"
            categoryItem.children = copyCategoryTree(getSubList[i].children!!)
            categoryItems.add(categoryItem)
        }
        binding.custAllPagesView.setItems(categoryItems)
    }


    companion object {
        const val NO_POSITION = 0

        @JvmStatic
        fun buildCategoryTree(dataList: List<Children>?): ArrayList<PageNode> {
            val tree: ArrayList<PageNode> = ArrayList()
            for (i in dataList!!.indices) {
                val child: Children = dataList.get(i)
                val node = PageNode()
                val encodedHtml: String = child.name.toString()
                node.label = Html.fromHtml(encodedHtml, Html.FROM_HTML_MODE_LEGACY).toString()
                node.value = child.term_id.toString()
                node.url = child.parent.toString()
                node.children = buildCategoryTree(child.children)
                tree.add(node)
            }
            return tree
        }


        @JvmStatic
        fun copyCategoryTree(dataList: List<PageNode>): ArrayList<PageNode> {
            val tree: ArrayList<PageNode> = ArrayList()
            for (i in dataList.indices) {
                val child: PageNode = dataList.get(i)
                val node = PageNode()
                val encodedHtml: String = child.label.toString()
                node.label = Html.fromHtml(encodedHtml, Html.FROM_HTML_MODE_LEGACY).toString()
                node.value = child.value.toString()
                node.url = child.url.toString()
                node.children = copyCategoryTree(child.children!!)
                tree.add(node)
            }
            return tree
        }
    }

    /**
     * The listener callbacks from here to hideLoading are intentionally left as no-ops in this
     * screen.
     */
    override fun reload() {

    }

    override fun openPage(type: String, url: String, newWindow: Boolean) {

    }

    override fun showTitle(s: String) {

    }

    override fun setPageContent(positionItem: PageContent) {

    }

    override fun bindData(positionItem: ItemPosition) {

    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    /**
     * Only nodes with children navigate from here; a tap on a leaf does nothing in this method.
     * The children are saved as JSON with apply(), which updates the in-memory preferences at once
     * and writes to disk in the background. The new instance is flagged is_category_child_list, so
     * it takes the stored-list branch and does not fetch category_url.
     */
    override fun onPageClicked(page: PageNode?) {
        if (!page!!.children.isNullOrEmpty()) {
            val context = requireContext()
            val searchValue = Gson().toJson(page.children)
            val editor = context.getSharedPreferences("CMS_SHARED_PREFERENCES", 0).edit()
            editor.putString("category_child_list", searchValue)
            editor.apply()
            var categoryFragment = ProductCategoryFragment()
            categoryFragment.arguments = Bundle().apply {
                putString(
                    "category_url",
                    "${ApiData.getDefaultData(requireContext()).api_version_info?.api_ams_wc_get_all_categories?.apiUrl}?category="
                )
                putString("category_title", page.label)
                putBoolean("is_category_child_list", true)
            }
            showFragment(categoryFragment)
        }
    }

    override fun setTitleBarAction(type: AMSTitleBar.TitleBarAction?) {
        // A null action returns without changing the title bar.
        setTitleBarButton(type ?: return, this)
    }

    override fun attachPageViews(viewId: Int, imageView: View, imageList: List<View>) {

    }

    /**
     * Opens a product list for the node, passing sort settings and two category-filtered URLs. For
     * example, value "15" and label "Soap & Scrubs" give
     * "?category=15&category_title=Soap%20%26%20Scrubs", because Uri.encode escapes the space and
     * the ampersand.
     */
    override fun addNode(pageNode: PageNode) {
        var productFragment = ProductListFragment()
        var orderby = ""
        var order = ""
        // The saved sort option is split into a pair: first is the field to sort by, second the
        // direction.
        AppUtils.getOrderPref(
            ApiData.getSortOption(requireContext())
        ).let {
            orderby = it.first
            order = it.second
        }
        productFragment.arguments = Bundle().apply {
            putString("productListTitle", pageNode.label)
            putString(
                "product_url",
                "${ApiData.getDefaultData(requireContext()).api_version_info?.api_ams_wc_get_search_products?.apiUrl}?category=${pageNode.value}&category_title=${Uri.encode(pageNode.label)}"
            )
            putString(
                "filter_url",
                "${
                    ApiData.getDefaultData(requireContext()).api_version_info?.api_ams_wc_get_product_attributes_and_terms?.apiUrl
                }?category=${pageNode.value}"
            )
            putString("order", order)
            putString("order_by", orderby)
            putBoolean("is_sticky", true)
        }
        showFragment(productFragment)
    }

    override fun setTitleBarOptions(item: AMSTitleBar.RightButton?) {
        // Only the cart button is handled; every other right button is ignored.
        when (item) {
            AMSTitleBar.RightButton.CART -> {
                showFragment(CartFragment())
            }
            else -> {}
        }
    }

    override fun inflateBinding(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?
    ): FragmentProductCategoryBinding {
        // attachToParent is false because the fragment returns the root view itself.
        return FragmentProductCategoryBinding.inflate(layoutInflater, viewGroup, false)
    }

    override fun createRepository(): ProductCategoryRepository {
        return ProductCategoryRepository(
            KoinHelper.get(subscriptions)
        )
    }

    override fun getViewModelClass(): Class<ProductCategoryViewModel> {
        return ProductCategoryViewModel::class.java
    }
}
