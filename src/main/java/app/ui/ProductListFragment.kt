package app.ui

import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.base.BaseFragment
import app.filters.FilterItem
import app.model.ItemPosition
import app.network.api.ApiResult
import app.network.api.ApiService
import app.repository.ProductListRepository
import app.session.AppSession
import app.ui.settings.GridItemCallback
import app.ui.settings.GridLoadStateListener
import app.ui.settings.PostListAdapter
import app.ui.settings.PostListListener
import app.utils.AppUtils
import app.utils.KoinHelper
import app.viewmodel.CartViewModel
import app.viewmodel.ProductDetailViewModel
import app.viewmodel.ProductListViewModel2
import app.viewmodel.getFilterList
import com.lantaren.app877.R
import com.lantaren.app877.databinding.FragmentProductListBinding
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.asyncDashboard.Value
import com.lantaren.app877.network.models.filterSort.FilterResponse
import com.lantaren.app877.ui.activities.HomeActivity
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.obvomex.baselibrary.titlebar.TitleBarListener
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * A paged grid of products from "product_url" (a category, a dashboard section), titled
 * "productListTitle" (or "postTitle"), sorted by "order_by"/"order" or the customer's choice, and
 * filtered by the attributes "filter_url" lists (chosen in FilterFragment).
 */
class ProductListFragment : BaseFragment<ProductListViewModel2, FragmentProductListBinding, ProductListRepository>(),
    AppSession, PostListListener, TitleBarListener {

    /** Shared with FilterFragment: the filters offered (products, selectedItems) and applied (searchResults). */
    private val filterViewModel: CartViewModel by activityViewModels()
    private val sharedViewModel: ProductDetailViewModel by activityViewModels()

    /** The loaded products by id, to open the one tapped. */
    private val loadedProducts = HashMap<String, Value>()
    private var productUrl = ""
    private var filterUrl = ""
    private var orderBy = ""
    private var order = ""
    private var filterQuery = ""
    private var stockFormat = ""
    /** Set while FilterFragment is open from this list, so only its answer is applied here. */
    private var awaitingFilters = false
    private var filtersRequested = false

    private val sortOptions = listOf(
        "menu_order" to R.string.sort_default,
        "popularity" to R.string.sort_popularity,
        "rating" to R.string.sort_rating,
        "date" to R.string.sort_latest,
        "price" to R.string.sort_price_low,
        "price-desc" to R.string.sort_price_high
    )

    override fun getApp(): Application = requireActivity().application

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentProductListBinding.inflate(inflater, container, false)

    override fun createRepository() = ProductListRepository(KoinHelper.get(subscriptions) as ApiService)

    override fun getViewModelClass() = ProductListViewModel2::class.java

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments ?: Bundle()
        val context = requireContext()
        val settings = ApiData.getSettingsData(context)
        productUrl = args.getString("product_url").orEmpty()
        filterUrl = args.getString("filter_url").orEmpty()
        // The sort is read once; a view made again keeps the one chosen.
        if (orderBy.isEmpty()) {
            val sort = ApiData.getSortOption(context)?.let { AppUtils.getOrderPref(it) } ?: AppUtils.getSortOrder(settings)
            orderBy = args.getString("order_by") ?: sort.first
            order = args.getString("order") ?: sort.second
        }
        stockFormat = settings?.firstOrNull { it.id == "woocommerce_stock_format" }?.value as? String ?: ""

        binding.toolbar1.setTitleBarHeading(args.getString("productListTitle") ?: args.getString("postTitle").orEmpty())
        binding.toolbar1.setLeftButton(
            if (!args.getBoolean("fromBottom")) AMSTitleBar.TitleBarAction.BACK
            else if ((activity as? HomeActivity)?.hasSideMenu() == true) AMSTitleBar.TitleBarAction.MENU
            else AMSTitleBar.TitleBarAction.NONE
        )
        binding.toolbar1.setRightButton(AMSTitleBar.RightButton.CART)
        binding.toolbar1.setTitleBarListener(this)
        updateCartBadge()
        sharedViewModel.isError.observe(viewLifecycleOwner, CartUpdateObserver(ApiData.getCartProducts(context), this))

        viewModel.defaultData = ApiData.getDefaultData(context)
        viewModel.listener = this
        viewModel.sortValueKey = productUrl
        viewModel.filterParams = queryParams()

        val productsView = binding.productsView
        productsView.isListMode = false
        productsView.isGridMode = true
        productsView.gridAdapter = PostListAdapter(context, true, GridItemCallback(productsView))
        productsView.gridAdapter!!.addLoadStateListener(GridLoadStateListener(productsView))
        productsView.gridRecycler?.layoutManager = GridLayoutManager(context, 2)
        productsView.gridRecycler?.adapter = productsView.gridAdapter
        productsView.setListener(this)
        productsView.showModeRecycler()
        productsView.showLoading()
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.collectLatest { productsView.gridAdapter?.submitData(it) }
        }

        binding.tvSort.setOnClickListener { showSortOptions() }
        binding.tvFilter.visibility = if (filterUrl.isEmpty()) View.GONE else View.VISIBLE
        binding.tvFilter.setOnClickListener {
            filtersRequested = true
            viewModel.getFilterList(filterUrl)
        }
        viewModel.filterListResult.observe(viewLifecycleOwner) { result ->
            if (result is ApiResult.Success && filtersRequested) {
                filtersRequested = false
                openFilters(result.value)
            }
        }
        filterViewModel.searchResults.observe(viewLifecycleOwner) { (query, _) ->
            if (!awaitingFilters) return@observe
            awaitingFilters = false
            filterQuery = query
            viewModel.isFilterApplied = query.isNotEmpty()
            reload()
        }
    }

    /** The sort and the applied filters as the list request's query ("filter[pa_color]" -> "12,15"). */
    private fun queryParams(): HashMap<String, Any> {
        val params = hashMapOf<String, Any>("orderby" to orderBy, "order" to order)
        filterQuery.split("&").filter { it.contains("=") }.forEach {
            params[it.substringBefore("=")] = it.substringAfter("=")
        }
        return params
    }

    private fun reload() {
        viewModel.filterParams = queryParams()
        binding.productsView.gridAdapter?.refresh()
        // The list shows from its top once the refreshed products are in.
        viewLifecycleOwner.lifecycleScope.launch {
            binding.productsView.gridAdapter?.onPagesUpdatedFlow?.first()
            binding.productsView.gridRecycler?.scrollToPosition(0)
        }
    }

    private fun showSortOptions() {
        val current = sortOptions.indexOfFirst { AppUtils.getOrderPref(it.first) == orderBy to order }
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.sort_by)
            .setSingleChoiceItems(sortOptions.map { getString(it.second) }.toTypedArray(), current) { dialog, which ->
                val option = sortOptions[which].first
                ApiData.saveSortOption(requireContext(), option)
                AppUtils.getOrderPref(option).let { (field, direction) ->
                    orderBy = field
                    order = direction
                }
                dialog.dismiss()
                reload()
            }
            .show()
    }

    /** Offers [filters] in FilterFragment, with the values applied last still chosen. */
    private fun openFilters(filters: List<FilterResponse>) {
        val applied = filterViewModel.searchResults.value?.second.orEmpty()
        filterViewModel.selectedItems.clear()
        filterViewModel.selectedItems.addAll(filters)
        filterViewModel.products.value = filters.map { response ->
            FilterItem().apply {
                id = response.id
                label = response.label
                children = response.values.orEmpty().map { value ->
                    FilterItem().apply {
                        id = value.term_id.toString()
                        label = value.label
                        isItemSelected = filterQuery.isNotEmpty() && applied.any { parent ->
                            parent.id == response.id && parent.children.orEmpty().any { it.isItemSelected && it.id == id }
                        }
                    }
                }
            }
        }
        awaitingFilters = true
        showFragment(FilterFragment())
    }

    private fun updateCartBadge() {
        val count = ApiData.getCartProducts(requireContext()).size.toString()
        binding.toolbar1.setCartBadge(if (count == "0") View.GONE else View.VISIBLE, count)
        (activity as? HomeActivity)?.setCartBadge(count)
    }

    override fun getStockFormatData(): Pair<String, Context> = Pair(stockFormat, requireContext())

    override fun updateRelatedProducts(products: List<Value>?) {
        products?.forEach { loadedProducts[it.id.toString()] = it }
    }

    override fun onItemsLoaded(items: List<ItemPosition>) {}

    /** Opens the product: on the store's web page when it asks for that, else its detail screen. */
    override fun onRelatedItemClick(itemId: ItemPosition) {
        val product = loadedProducts[itemId.id] ?: return
        ApiData.getInstance().addRecentlyViewedProduct(requireContext(), product, "")
        val webView = ApiData.getDefaultData(requireContext()).theme?.app_settings?.product_settings?.enable_web_view_interface_bool
        if (webView == 1 && !product.permalink.isNullOrEmpty()) {
            showFragment(CustomWebFragment().apply { arguments = Bundle().apply { putString("url", product.permalink) } })
        } else {
            showFragment(ProductDetailFragment().apply { arguments = Bundle().apply { putInt("product_id", product.id) } })
        }
    }

    override fun onItemClick(itemId: ItemPosition) = onRelatedItemClick(itemId)

    override fun onCartSyncStart() {}

    override fun onEmptyState() {}

    override fun onRetryLoaded() {}

    override fun onRefreshStart() {}

    override fun onLoadMore() {}

    override fun onScrollToTop() {}

    override fun onListCleared() {}

    override fun onSearchQuery(query: String) {}

    override fun onFilterChanged(isFilterApplied: Boolean) {}

    override fun onLeftButtonClick(action: AMSTitleBar.TitleBarAction) = setTitleBarButton(action, this)

    override fun onRightButtonClick(button: AMSTitleBar.RightButton) {
        if (button == AMSTitleBar.RightButton.CART) showFragment(CartFragment())
    }
}
