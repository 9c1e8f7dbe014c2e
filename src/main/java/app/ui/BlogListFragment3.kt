/*
 * Shows a list of blog posts and sets up its title bar, filters and ads from the app's stored
 * default settings and the fragment arguments. Almost all of the setup happens in onViewCreated.
 * It loads the settings and chooses the ad path, then reads the arguments into the title, search,
 * category and sticky fields. Next it picks list or grid mode, and when the device is online it
 * builds the filter map, configures the view model and starts the loading coroutines. Taps on a
 * post open either a web view or a detail screen, and the search button opens a search screen.
 */
package app.ui

import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.base.BaseFragment
import app.network.api.ApiService
import app.utils.KoinHelper
import app.model.ItemPosition
import app.listeners.LoadStateListener
import app.listeners.PostListListener
import com.obvomex.baselibrary.titlebar.TitleBarListener
import app.repository.PostListRepository
import app.utils.AppUtils
import app.ads.AdLoader
import app.viewmodel.AccountViewModel
import app.viewmodel.ProductListViewModel
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.lantaren.app877.databinding.FragmentPostComposeListBinding
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.defaultData.DefaultData
import com.lantaren.app877.ui.activities.HomeActivity
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class BlogListFragment3 : BaseFragment<ProductListViewModel, FragmentPostComposeListBinding, PostListRepository>(), TitleBarListener, PostListListener,
    LoadStateListener {

    /**
     * Both ad containers are taken from the post view in onViewCreated, so they must not be read
     * before that.
     */
    lateinit var adTopView: LinearLayout
    lateinit var adBottomView: LinearLayout
    /**
     * Starts as "Blogs". A "category_title" argument replaces it, and a "postTitle" argument, read
     * later, replaces that.
     */
    var title: String? = "Blogs"
    var isSticky =false
    val sharedViewModel: AccountViewModel by activityViewModels()
    lateinit var defaultData:DefaultData
    var viewType: String? = "list"
    private val order = ""
    /**
     * The filter map built in onViewCreated is this same object, so every entry written there ends
     * up in this map.
     */
    val queryParams = HashMap<String, Any>()
    var searchQuery: String? = ""
    private var categoryId=""
    private var categoryTitle=""

    override fun getApp(): Application {
        return requireActivity().application
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentPostComposeListBinding {
        return FragmentPostComposeListBinding.inflate(inflater, container, false)
    }

    override fun createRepository(): PostListRepository {
        // Builds the repository around the ApiService instance that KoinHelper returns, cast to
        // that type.
        return PostListRepository(KoinHelper.get(subscriptions) as ApiService)
    }

    override fun getViewModelClass(): Class<ProductListViewModel> {
        return ProductListViewModel::class.java
    }

    override fun setTitleBarAction(action: AMSTitleBar.TitleBarAction) {
        setTitleBarButton(action, this)
    }

    override fun onLeftButtonPress() {

    }

    /**
     * Only the SEARCH button reacts. It opens a SearchFragment whose arguments mark it as a post
     * search.
     */
    override fun onRightButtonClick(button: AMSTitleBar.RightButton) {
        if (button == AMSTitleBar.RightButton.SEARCH) {
            val fragment = SearchFragment()
            val bundle = Bundle()
            bundle.putBoolean("fromSearch", true)
            bundle.putBoolean("search_post", true)
            fragment.arguments = bundle
            showFragment(fragment)
        }
    }

    override fun onRetryClick() {
        binding.postView.refresh()
    }

    override fun onItemBound(itemId: ItemPosition) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run first, because every later step reads these settings.
        defaultData= ApiData.getDefaultData(requireContext())
        adTopView = binding.postView.topAdView
        adBottomView = binding.postView.bottomAdView

        // This condition is the exact opposite of the one near the end of the method, so only one
        // of the two ad paths runs. The AdLoader path is used when the implementation version is
        // set and is not "1".
        if (!defaultData?.theme?.app_monetization?.implementation_version.isNullOrEmpty() && defaultData?.theme?.app_monetization?.implementation_version!="1") {
            AdLoader(requireActivity()).load(
                requireActivity(),
                defaultData,
                "post_list",
                adTopView,
                adBottomView
            )
        }

        // The search button is added only when enable_post_search equals 1. A null value leaves
        // the title bar without it.
        defaultData?.theme?.app_settings?.post_settings?.enable_post_search.apply {
            if (this?.toInt() == 1) {
                binding.amsPostTitleBar.setRightButton(AMSTitleBar.RightButton.SEARCH)
            }
        }

        defaultData.theme?.app_settings?.post_settings?.let { postSettings ->
            ApiData.getInstance().page = postSettings.show_publish_date_for_listing?.toInt() ?: 1
            ApiData.getInstance().perPage = postSettings.show_author?.toInt() ?: 1
        }
        binding.amsPostTitleBar.setTitleBarListener(this)
        arguments?.let {
            // A failed cast to HomeActivity is caught here, which leaves the left button
            // unchanged.
            try {
                if (it.containsKey("fromBottom") && it.getBoolean("fromBottom")) {
                    if ((requireActivity() as HomeActivity).hasSideMenu()) binding.amsPostTitleBar.setLeftButton(
                        AMSTitleBar.TitleBarAction.MENU
                    ) else binding.amsPostTitleBar.setLeftButton(AMSTitleBar.TitleBarAction.NONE)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        arguments?.let {
            try {
                if (it.containsKey("fromSearch")){
                   it.getBoolean("fromSearch")
                }
                if (it.containsKey("searchValue")) {
                    searchQuery = it.getString("searchValue")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        arguments?.let {
            try {
                // A null arguments bundle skips all of these reads, so the category fields keep
                // their empty defaults.
                if (it.containsKey("categories")) {
                    categoryId = it.getString("categories", "")
                }
                if (it.containsKey("category_title")) {
                    categoryTitle = it.getString("category_title", "")
                    title=categoryTitle
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Uses false when arguments are null or the key is missing.
        isSticky = arguments?.getBoolean("is_sticky", false) ?: false
        arguments?.let {
            try {
                if (it.containsKey("postTitle")) {
                    title = it.getString("postTitle")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        binding.amsPostTitleBar.setTitleBarHeading(title!!)
        // The view type is cached under "blogViewType". Once it is stored, later launches use the
        // cached value even if posts_view_style changes in the settings.
        val data = requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", 0)
            .getString("blogViewType", "").toString()
        if (data.isEmpty()) {
            // "list" is used if nothing is cached and the settings carry no posts_view_style.
            viewType =
                defaultData.theme?.app_settings?.post_settings?.posts_view_style ?: "list"
            val editor = requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", 0).edit()
            editor.putString("blogViewType", viewType)
            editor.apply()
        } else {
            viewType = data
        }
        // Any stored value other than "grid", including "list", gives list mode.
        val isGrid: Boolean = viewType == "grid"
        binding.postView.setListener(this)
        binding.postView.setGridMode(isGrid)
        if (AppUtils.isNetworkAvailable(requireContext())) {
            val orderValue = order
            val filters = queryParams
            // Each filter is added only when it has a value. For example, a search for "tea" in
            // category "5" gives search=tea, categories=5 and embed=wp:term,author, and no order
            // key while order is empty.
            if (orderValue.isNotEmpty()) {
                filters["order"] = orderValue
            }
            if (!searchQuery.isNullOrEmpty()) {
                filters.put("search", searchQuery!!)
            }
            if (categoryId.isNotEmpty()){
                filters["categories"] = categoryId
            }
            if (categoryTitle.isNotEmpty()){
                filters["category_title"] = categoryTitle
            }
            if (isSticky){
                filters.put("sticky", true)
            }
            filters.put("embed", "wp:term,author")
            // The filters, listener and query URL are set on the view model before the coroutines
            // below are launched.
            viewModel.apply {
                this.filters = filters
                this.listener = this@BlogListFragment3
                this.query = defaultData.api_version_info?.api_ams_wc_get_blogs?.apiUrl!!
            }
            // Both coroutines run in the view lifecycle scope, so they are cancelled when the
            // fragment's view is destroyed.
            viewLifecycleOwner.lifecycleScope.launch {
                postDataSort(this@BlogListFragment3)
            }
            viewLifecycleOwner.lifecycleScope.launch {
                PostDataSortCoroutine4(this@BlogListFragment3).collectPosts()
            }
            binding.postView.startLoading()
        } else {
            binding.postView.showNoInternet()
        }
        // This is the legacy ad path, used when the implementation version is empty or "1". It
        // loads a banner only if the page toggle is set and not 0 and the first entry in
        // blog_lists_page_ads has an ad unit id.
        if (defaultData?.theme?.app_monetization?.implementation_version.isNullOrEmpty() || defaultData?.theme?.app_monetization?.implementation_version=="1") {
            try {
                if (defaultData?.theme?.app_monetization?.android?.blog_lists_page_toggle != null) {
                    if (defaultData?.theme?.app_monetization?.android?.blog_lists_page_toggle != 0) {
                        if (defaultData?.theme?.app_monetization?.android?.blog_lists_page_ads != null) {
                            if (defaultData?.theme?.app_monetization?.android?.blog_lists_page_ads?.size!! > 0) {
                                if (!defaultData?.theme?.app_monetization?.android?.blog_lists_page_ads?.get(
                                        0
                                    )?.ad_unit_id.isNullOrEmpty()
                                ) {
                                    val adUnitId =
                                        defaultData?.theme?.app_monetization?.android?.blog_lists_page_ads?.get(
                                            0
                                        )!!
                                    requireActivity().loadBannerAd(
                                        adUnitId.ad_unit_id,
                                        adUnitId.ad_position,
                                        adTopView,
                                        adBottomView
                                    ) {}
                                }
                            }
                        }
                    }
                }
            }catch (e: Exception){
                e.printStackTrace()
            }
        }
    }

    override fun onPullToRefresh() {

    }

    override fun onScrollEnd() {

    }

    override fun onLoadingStarted() {

    }

    override fun onPostsEmpty() {

    }

    override fun onLoadingFinished() {

    }

    override fun onSearchQuery(query: String) {

    }

    override fun onPostClick(itemId: ItemPosition) {
        // When the web view interface setting is 1, the post's URL opens in a CustomWebFragment.
        // Otherwise the item is stored in the shared account view model and a DetailFragment opens
        // with the post's id and title.
        if (defaultData?.theme?.app_settings?.post_settings?.enable_web_view_interface_bool?.toInt() == 1) {
            val fragment = CustomWebFragment()
            val bundle = Bundle()
            bundle.putString("url", itemId.url)
            fragment.arguments = bundle
            showFragment(fragment)
        } else {
            sharedViewModel.state.value=itemId
            val fragment = DetailFragment()
            val bundle = Bundle()
            bundle.putString("postId", itemId.id.toString())
            bundle.putString("postTitle", itemId.title)
            bundle.putBoolean("fromPost", true)
            fragment.arguments = bundle
            showFragment(fragment)
        }
    }
}
