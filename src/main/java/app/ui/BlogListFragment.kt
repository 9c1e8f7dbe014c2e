/*
 * Shows a list of posts under a title bar, and opens a post's detail screen, a web page or search
 * when the user acts on it. onViewCreated first reads the shared default data from ApiData and the
 * title, slug, url, search and navigation values from the arguments. It then sets up the title
 * bar, picks list or grid mode from shared preferences, hands filters and the query url to
 * ProductListViewModel, and starts two loading coroutines. The fragment is the listener for the
 * title bar, the post list view and the view model, so clicks and load events come back to its
 * overrides. defaultData is only set in onViewCreated, so the handlers that read it depend on that
 * having run.
 */
package app.ui

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import app.base.BaseFragment
import app.base.BaseRepository
import com.lantaren.app877.databinding.PostListFragmentBinding
import app.utils.KoinHelper
import app.listeners.LoadStateListener
import app.network.api.ApiService
import app.model.ItemPosition
import app.listeners.PostListListener
import app.repository.PostListRepository
import com.obvomex.baselibrary.titlebar.TitleBarListener
import app.ads.AdLoader
import app.utils.AppUtils
import app.viewmodel.ProductListViewModel
import com.obvomex.baselibrary.custompost.AMSPostListComposeView
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.obvomex.baselibrary.titlebar.AMSTitleBar.RightButton as RightButtonAction
import com.obvomex.baselibrary.titlebar.AMSTitleBar.TitleBarAction
import com.lantaren.app877.R
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.defaultData.DefaultData
import com.lantaren.app877.ui.activities.HomeActivity
import kotlinx.coroutines.launch

class BlogListFragment : BaseFragment<ProductListViewModel, ViewBinding, BaseRepository>(),
    TitleBarListener, PostListListener, LoadStateListener {


    override fun onRetry() {}

    /**
     * The chosen action goes to the base class's setTitleBarButton together with this fragment, so
     * the base class decides what the left button does.
     */
    override fun onLeftButtonClick(leftButtonAction: TitleBarAction) {
        setTitleBarButton(leftButtonAction, this)
    }

    override fun onSearchTextChanged(text: String) {}
    fun onPause2() {}

    override fun onItemLongClick(itemId: ItemPosition) {}


    /**
     * Assigned in onViewCreated from ApiData. Because it is lateinit, reading it before then
     * throws, for example from onPostClick.
     */
    lateinit var defaultData: DefaultData

    /**
     * Added to queryParams as "order" only when it is non-empty.
     */
    private val orderBy = ""
    /**
     * Containers from the post view that AdLoader fills above and below the list. Both are
     * assigned in onViewCreated before any ad code uses them.
     */
    lateinit var adTopView:LinearLayout
    lateinit var adBottomView:LinearLayout


    fun onReload() {
    }

    /**
     * The detail screen is used only when the web view setting is not 1 and postType, which holds
     * the slug argument, is not "attachment". A missing setting counts as off. Otherwise the
     * post's url opens in CustomWebFragment. For example, a setting of 0 with slug "news" opens
     * DetailFragment, while slug "attachment" always opens the web fragment.
     */
    override fun onPostClick(itemId: ItemPosition) {
        // Open Post Details here
        val enableWebViewInterfaceBool =
            defaultData.theme?.app_settings?.post_settings?.enable_web_view_interface_bool
        val enableWebViewInterface = enableWebViewInterfaceBool?.toInt() == 1
        if (!enableWebViewInterface && postType != "attachment") {
            val detailFragment = DetailFragment()
            val intent = Bundle()
            intent.putString(
                "postId",
                itemId.id.toString()
            )
            intent.putString(
                "postTitle",
                itemId.title
            )
            intent.putBoolean("fromPost", true)
            detailFragment.arguments = intent
            showFragment(detailFragment)
        } else {
            val customWebFragment = CustomWebFragment()
            val bundle = Bundle()
            bundle.putString("url", itemId.url)
            customWebFragment.arguments = bundle
            showFragment(customWebFragment)
        }
    }

    override fun onDataLoaded() {

    }

    /**
     * Only SEARCH is handled. It opens SearchFragment with both fromSearch and search_post set,
     * and every other action does nothing.
     */
    override fun onRightButtonClick(rightButtonAction: RightButtonAction) {
        when (rightButtonAction) {
            RightButtonAction.SEARCH -> {
                val searchFragment = SearchFragment()
                val argsBundle = Bundle()
                argsBundle.putBoolean("fromSearch", true)
                argsBundle.putBoolean("search_post", true)
                searchFragment.arguments = argsBundle
                showFragment(searchFragment)
            }

            else -> {}
        }
    }


    /**
     * Filters for the view model: taxonomy_title from the title argument, order, and search when
     * it is non-empty. This same map instance is assigned to viewModel.filters.
     */
    private val queryParams: HashMap<String, Any> = HashMap()


    /**
     * Set from the slug argument, and onPostClick compares it with "attachment".
     */
    var postType: String = ""
    /**
     * Builds the repository around the ApiService that KoinHelper returns for subscriptions. If
     * another type comes back, the cast throws ClassCastException.
     */
    override fun createRepository(): BaseRepository {
        return PostListRepository(KoinHelper.get(subscriptions) as ApiService)
    }


    override fun getViewModelClass(): Class<ProductListViewModel> {
        return ProductListViewModel::class.java
    }

    override fun onRefreshList() {
    }

    /**
     * Replaced by the searchValue argument when that key is present. Only a non-empty value
     * becomes the search filter.
     */
    var searchValue: String? = ""
    /**
     * Heading for the title bar. The postTitle argument replaces it, and "Blogs" stays when that
     * key is absent.
     */
    var postTitle: String? = "Blogs"

    /**
     * Query url taken from the url argument and passed to viewModel.query.
     */
    var url: String = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The shared ApiData instance is created on first use so that getDefaultData can be called
        // on it.
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }

        defaultData = ApiData.instance!!.getDefaultData(requireContext())

        (binding as PostListFragmentBinding).amsPostTitleBar.setTitleBarListener(this)

        // assign adTopView and AdBottomView

        adTopView = (binding as PostListFragmentBinding).postView.topAdView
        adBottomView = (binding as PostListFragmentBinding).postView.bottomAdView


        requireActivity()
        // Any version other than empty or "1" loads ads through AdLoader. The block near the end
        // of this method handles empty and "1", so only one of the two ad paths runs.
        val implementationVersion = defaultData.theme?.app_monetization?.implementation_version
        if(!implementationVersion.isNullOrEmpty() && implementationVersion != "1") {
            AdLoader(requireActivity()).loadAds(requireActivity(),defaultData,"post_list",adTopView,adBottomView)
        }


        val b = arguments

        // A non-empty title becomes the taxonomy_title filter. Missing arguments give empty
        // strings.
        var title = b?.getString("title", "")?: ""
        val slug = b?.getString("slug", "")?: ""
        if (title.isNotEmpty()) {
            queryParams["taxonomy_title"] = title
        }

        this.postType = slug
        this.url = b?.getString("url") ?: ""


        var searchButton = RightButtonAction.SEARCH
        val enablePostSearch =
            defaultData.theme?.app_settings?.post_settings?.enable_post_search
        // The search button is shown only when enable_post_search converts to 1.
        if (enablePostSearch?.toInt() == 1) {
            (binding as PostListFragmentBinding).amsPostTitleBar.setRightButton(searchButton)
        }

        (binding as PostListFragmentBinding).amsPostTitleBar.setTitleBarListener(this)


        try {
            // The left button changes only when fromBottom is present and true: MENU if
            // HomeActivity has a side menu, NONE otherwise. If the host is not a HomeActivity, the
            // cast throws and the catch leaves the button as it was.
            if (b != null) if (b.containsKey("fromBottom")) if (b.getBoolean("fromBottom")) {
                if ((requireActivity() as HomeActivity).hasSideMenu()) {
                    (binding as PostListFragmentBinding).amsPostTitleBar.setLeftButton(TitleBarAction.MENU)

                }else{
                    (binding as PostListFragmentBinding).amsPostTitleBar.setLeftButton(TitleBarAction.NONE)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


        try {
            var fromSearch = false
            if (b != null) if (b.containsKey("fromSearch")) {
                fromSearch = b.getBoolean("fromSearch")
            }
            if (b != null) if (b.containsKey("searchValue")) {
                searchValue = b.getString("searchValue")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


        // Show Search
        val enableSearch =
            defaultData.theme?.app_settings?.post_settings?.enable_post_search?.toInt() ?: 0
        if (enableSearch == 1) {
            (binding as PostListFragmentBinding).amsPostTitleBar.setRightButton(searchButton)
        }


        try {
            if (b != null) if (b.containsKey("postTitle")) {
                postTitle = b.getString("postTitle")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        (binding as PostListFragmentBinding).amsPostTitleBar.setTitleBarHeading(postTitle!!)


        val sharedPreferences = requireContext().getSharedPreferences("CMS_SHARED_PREFERENCES", Context.MODE_PRIVATE)
        blogViewType = sharedPreferences.getString("blogViewType", "").toString()

        // On first use the theme's posts_view_style is stored, and later openings read the stored
        // value. If the theme has no posts_view_style, "list" is used.
        if ((blogViewType.isEmpty())) {
            blogViewType = defaultData.theme?.app_settings?.post_settings?.posts_view_style ?: "list"

            val context = requireContext()
            val key = "blogViewType"
            val value = blogViewType

            // Mode 0 equals Context.MODE_PRIVATE used above, so both calls open the same
            // preferences file.
            val sharedPref = context.getSharedPreferences("CMS_SHARED_PREFERENCES", 0)
            with(sharedPref.edit()) {
                putString(key, value)
                apply()
            }
        }
        // Only the exact value "grid" turns on grid mode. Any other stored style, such as "list",
        // shows a list.
        var changeViewType = blogViewType == "grid"

        (binding as PostListFragmentBinding).postView.setListener(this)
        (binding as PostListFragmentBinding).postView.setGridMode(changeViewType)

        // Without a network, no filters are set and nothing is loaded; the post view shows its
        // no-internet state instead.
        if (AppUtils.isNetworkAvailable(requireContext())) {
            if (orderBy.isNotEmpty()) {
                queryParams["order"] = orderBy
            }
            searchValue?.let {

                if(it.isNotEmpty()) {
                    queryParams["search"] = it
                }
            }
            // Filters, query and listener are assigned before the launches below, so the loading
            // code finds them set as soon as the coroutines start.
            viewModel.filters = queryParams
            viewModel.query = url

            viewModel.listener = this

            // Both coroutines run in the view's lifecycleScope, so they are cancelled when the
            // view is destroyed.
            viewLifecycleOwner.lifecycleScope.launch { sortPostData(this@BlogListFragment) }
            viewLifecycleOwner.lifecycleScope.launch { postDataSortCoroutine2(this@BlogListFragment) }
            (binding as PostListFragmentBinding).postView.startLoading()


        } else {
            (binding as PostListFragmentBinding).postView.showNoInternet()
        }

        // load Ad

        requireActivity()
        // For an empty or "1" version, the ad settings come from blog_lists_page_toggle and the
        // first entry of blog_lists_page_ads. Each nested check stops at a null value, a zero
        // toggle, an empty list or an empty ad unit id.
        if (implementationVersion.isNullOrEmpty() || implementationVersion == "1") {
            try {
                val blogListsPageToggle =  defaultData.theme?.app_monetization?.android?.blog_lists_page_toggle
                if (blogListsPageToggle != null) {
                    if (blogListsPageToggle != 0) {
                        val size =  defaultData.theme?.app_monetization?.android?.blog_lists_page_ads?.size
                        if (size != null) {
                            if (size > 0) {
                                val adUnitId =  defaultData.theme?.app_monetization?.android?.blog_lists_page_ads?.get(0)?.ad_unit_id
                                if(!adUnitId.isNullOrEmpty()) {
                                    // The ad parameters are read, but no banner is requested here
                                    val blogListPageAd =
                                        defaultData.theme?.app_monetization?.android?.blog_lists_page_ads!![0]
                                    val activity = requireActivity()
                                    val bannerAdUnitId = blogListPageAd.ad_unit_id
                                    val adPosition = blogListPageAd.ad_position
                                    val topView = adTopView
                                    val bottomView = adBottomView
                                    val onShowAdComplete = NoOpAdCallback
                                }
                            }
                        }

                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }


        }


    }

    /**
     * Set in onViewCreated from shared preferences or from the theme; "grid" selects grid mode.
     */
    var blogViewType: String = "list"

    companion object {

        const val DEFAULT_VIEW_TYPE = 0
    }


    /**
     * Casts binding to PostListFragmentBinding, which is the type inflateBinding returns, and asks
     * the post view to refresh.
     */
    fun refreshAdapter() {
        (binding as PostListFragmentBinding).postView.refresh()
    }

    override fun onScrollEnd() {

    }

    /**
     * Inflates post_list_fragment and checks for the title bar and then the post view before
     * binding. If the title bar is absent, its id is reported. If only the post view is absent,
     * missingId has moved on to postView, so the exception names the first view that is missing.
     */
    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): ViewBinding {
        val view = inflater.inflate(R.layout.post_list_fragment, container, false)
        // Id of the view that is checked next, reported when it is missing
        var missingId = R.id.ams_post_title_bar
        val titleBar = ViewBindings.findChildViewById<AMSTitleBar>(view, R.id.ams_post_title_bar)
        if (titleBar != null) {
            missingId = R.id.postView
            val postView = ViewBindings.findChildViewById<AMSPostListComposeView>(view, R.id.postView)
            if (postView != null) {
                return PostListFragmentBinding.bind(view)
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")

    }


    /**
     * Callback of type () -> Unit whose invoke does nothing.
     */
    object NoOpAdCallback : () -> Unit {
        override fun invoke() {
            // No-op
        }
    }

    /**
     * Returns the host activity's Application; requireActivity throws if the fragment is not
     * attached.
     */
    override fun getApp(): Application {
        return requireActivity().application
    }

}
