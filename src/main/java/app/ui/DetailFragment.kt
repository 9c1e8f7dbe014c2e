/*
 * Shows the detail screen for a blog post, a category's posts, a custom post type entry or a page.
 * onViewCreated reads the bundle arguments, starts one fetch on the view model, and collects the
 * active ad entries whose locations match this screen. showAdsInOrder then places those ads one
 * after another, chaining through completion callbacks. Results come back through LiveData
 * observers on the view model and through the activity-scoped AccountViewModel, whose state is
 * turned into heading, image, web view and tag blocks for the page view. The companion's
 * fetchPostDetail builds a related-posts query and starts loading it in the fragment's lifecycle
 * scope.
 */
package app.ui

import app.utils.KoinHelper
import android.app.Application
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import com.obvomex.baselibrary.custompages.AMSPageDetailView
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.lantaren.app877.R
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.defaultData.AppMonetizationDataItem
import com.lantaren.app877.network.models.defaultData.DefaultData
import com.lantaren.app877.network.models.defaultData.Location
import com.lantaren.app877.network.models.postDetailResponse.PostDetailResponseItem
import com.lantaren.app877.ui.activities.HomeActivity
import app.base.BaseFragment
import com.lantaren.app877.databinding.DetailBinding
import app.utils.isEnabled
import app.utils.parseHtml
import app.model.ItemPosition
import app.listeners.ContentList
import app.listeners.PageActionListener
import app.listeners.PageContent
import app.listeners.PageNode
import app.filters.FilterItem
import app.network.api.ApiService

import app.repository.DetailsRepository
import com.obvomex.baselibrary.titlebar.TitleBarListener
import app.viewmodel.AccountViewModel
import app.viewmodel.DetailsViewModel
import app.utils.AppUtils
import kotlinx.coroutines.launch

/*
 * Fragment to show page or post details or show custom post details
 * */

class DetailFragment : BaseFragment<DetailsViewModel, DetailBinding, DetailsRepository>(), TitleBarListener, PageActionListener {

    /**
     * Set from ApiData in onViewCreated. loadBlogOrCategoryPosts and fetchPostDetail read it, so
     * they only work after that point; earlier access throws UninitializedPropertyAccessException.
     */
    lateinit var defaultData: DefaultData
    /**
     * Becomes true once the shared state delivers an item. With no network, the no-internet view
     * is shown only while this is still false.
     */
    var postSelected = false
    /**
     * Ad containers of the page view, assigned in onViewCreated before showAdsInOrder runs.
     * processAdLocations adds banner and custom ads into these two layouts.
     */
    lateinit var adTopView: LinearLayout
    lateinit var  adBottomView: LinearLayout

    /**
     * Scoped to the activity, so other fragments of the same activity see the same state;
     * setTitleBarAction clears it.
     */
    private val sharedViewModel: AccountViewModel by activityViewModels()

    /**
     * These listener callbacks have empty bodies, so calls from the page view to them have no
     * effect here.
     */
    override fun setPageContent(positionItem: PageContent) {}

    override fun addNode(node: PageNode) {}

    fun onLinkClick(link: String) {}

    fun reInitializeView() {}

    override fun reload() {}

    override fun showLoading() {}

    override fun hideLoading() {}

    override fun attachPageViews(viewId: Int, imageView: View, imageList: List<*>) {

    }

    override fun getApp(): Application {
        // requireActivity throws IllegalStateException if the fragment is not attached.
        return requireActivity().application
    }

    /*
     * inflating the layout and binding its required views
     * */

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) : DetailBinding {
        // Inflates without attaching to the container, then checks the three required children in
        // order. missingId is advanced before each lookup, so the exception names the first one
        // absent; for example, if ams_page_view exists but iv_timeout does not, the message names
        // iv_timeout.
        val view = inflater.inflate(R.layout.detail, container, false)
        var missingId = R.id.ams_page_view
        val amsPageView = ViewBindings.findChildViewById<AMSPageDetailView>(view, R.id.ams_page_view)
        if (amsPageView != null) {
            missingId = R.id.iv_timeout
            val ivTimeout = ViewBindings.findChildViewById<ImageView>(view, R.id.iv_timeout)
            if (ivTimeout != null) {
                missingId = R.id.progress_bar
                val progressBar = ViewBindings.findChildViewById<ProgressBar>(view, R.id.progress_bar)
                if (progressBar != null) {
                    return DetailBinding.bind(view)
                }
            }
        }
        // getResourceName turns the integer ID into its "package:type/name" form for a readable
        // error message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    fun initializeElements() {
    }

    /*
     * view-model initialization
     * */

    override fun getViewModelClass(): Class<DetailsViewModel> {
        return DetailsViewModel::class.java
    }

    /*
     * repository initialization
     * */

    override fun createRepository(): DetailsRepository {
        // The object from KoinHelper is cast to ApiService; any other type throws
        // ClassCastException.
        return DetailsRepository(KoinHelper.get(subscriptions) as ApiService)
    }

    /*
     * record click event and navigate to next fragment details
     * */

    override fun bindData(positionItem: ItemPosition) {

            // Opens a new DetailFragment for the tapped item. fromPost is true, so that instance
            // takes the blog-post fetch path in onViewCreated, using postId and postTitle.
            val dialogFragment = DetailFragment()
            val bundle = Bundle()
            bundle.putString("postId", positionItem.id.toString())
            bundle.putString("postTitle", positionItem.title)
            bundle.putBoolean("fromPost", true)
            dialogFragment.arguments = bundle
            showFragment(dialogFragment)
    }

    /*
     * blogs or category posts fetch method
     * */

    fun loadBlogOrCategoryPosts(id: String, title: String, isBlog: Boolean) {
        // include[] always carries the id. isBlog chooses between the blog_id/blog_title keys and
        // the categories/category_title keys, and a title is only sent when it is non-empty.
        binding.progressBar.visibility = View.VISIBLE
        val params = HashMap<String, Any>()
        params["include[]"] = id
        if (isBlog) {
            params["blog_id"] = id
            if (title.isNotEmpty())
                params["blog_title"] = title
        } else {
            params["categories"] = id
            if (title.isNotEmpty())
                params["category_title"] = title
        }
        // Builds the embed value from the post settings. For example, show_categories 0, show_tags
        // 1 and show_author 1 give "wp:term,author"; all three at 0 give no embed key. show_tags
        // is only read when show_categories is not 1. All three fields must be non-null here
        // because of the !! operators.
        defaultData.theme?.app_settings?.post_settings?.let { postSettingsData ->
            if (postSettingsData.show_categories!! == 1) {
                params["embed"] = "wp:term"
            } else if (postSettingsData.show_tags!! == 1) {
                params["embed"] = "wp:term"
            }
            if (postSettingsData.show_author!! == 1) {
                if (params.containsKey("embed")) {
                    params["embed"] = "wp:term,author"
                } else {
                    params["embed"] = "author"
                }
            }
        }
        // The blogs endpoint URL must be present, or !! throws NullPointerException. The response
        // arrives later through the view model observers registered in onViewCreated.
        val apiUrl = defaultData.api_version_info?.api_ams_wc_get_blogs?.apiUrl!!
        viewModel.blogPostsFetch(apiUrl, params)
    }

    /*
     * initializing the detail fragment
     * */

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Creates the ApiData singleton on demand before default data is read. The same guard is
        // repeated before each monetization lookup below.
        if (ApiData.instance == null)
            ApiData.instance = ApiData()
        defaultData = ApiData.getDefaultData(requireContext())

        // Registers this fragment as the page listener, so title-bar and link callbacks such as
        // openPage and showTitle come back here.
        binding.amsPageView.setPageListener(this)

        try {
            arguments?.let {
                // When opened from the bottom navigation, the left button becomes the menu if the
                // host has a side menu, and none otherwise. A host that is not HomeActivity fails
                // the cast; the catch logs it and leaves the button unchanged.
                if(it.containsKey("fromBottom") && it.getBoolean("fromBottom")){
                    if((requireActivity() as HomeActivity).hasSideMenu()) {
                        binding.amsPageView.setLeftButton(AMSTitleBar.TitleBarAction.MENU)
                    } else {
                        binding.amsPageView.setLeftButton(AMSTitleBar.TitleBarAction.NONE)
                    }

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val monetizationVersion = defaultData.theme?.app_monetization?.implementation_version
        // The older ad setup applies only when implementation_version is null, empty or "1". It
        // needs a non-null, non-zero toggle and a non-empty ad_unit_id, and it uses only the first
        // ad entry.
        if (monetizationVersion.isNullOrEmpty() || monetizationVersion == "1") {
            val pageOrBlogTopBottomAdsToggle: Int? = defaultData.theme?.app_monetization?.android?.page_or_blog_detail_page_toggle

            if (pageOrBlogTopBottomAdsToggle != null && pageOrBlogTopBottomAdsToggle != 0) {
                val adData = defaultData.theme?.app_monetization?.android?.page_or_blog_detail_page_ads
                if (!adData.isNullOrEmpty()) {
                    val adUnitId = adData[0].ad_unit_id
                    if (!adUnitId.isNullOrEmpty()) {
                        val ad = adData[0]
                        val topAd: LinearLayout = binding.amsPageView.topAdView
                        val bottomAd: LinearLayout = binding.amsPageView.bottomAdView
                        requireActivity().loadBannerAd(ad.ad_unit_id, ad.ad_position, topAd, bottomAd)
                    }
                }
            }
        }

        val arguments = arguments
        // A missing postId becomes "0" and other missing strings become "". Bundle.getBoolean
        // returns false for an absent key.
        val postId = arguments?.getString("postId") ?: "0"
        val postTitle = arguments?.getString("postTitle") ?: ""
        val pageId = arguments?.getString("pageId") ?: ""
        val pageTitle = arguments?.getString("pageTitle") ?: ""
        val fromPost = arguments?.getBoolean("fromPost") ?: false
        val fromCustomApi = arguments?.getBoolean("custom_api") ?: false
        val fromCustomApiPage = arguments?.getBoolean("custom_api_page") ?: false
        val fromCategory = arguments?.getBoolean("fromCategory") ?: false
        val restBase = arguments?.getString("rest_base") ?: ""
        val id = arguments?.getString("id") ?: ""
        val postType = arguments?.getString("post_type") ?: ""
        val customTitle = arguments?.getString("customTitle") ?: ""

        // The observers are bound to viewLifecycleOwner, so they stop when the view is destroyed
        // and are registered again when it is recreated.
        viewModel.postDetails.observe(viewLifecycleOwner, PostDetailObserver(this))
        viewModel.pageDetails.observe(viewLifecycleOwner, PageDetailObserver(this))
        viewModel.postDetailItem.observe(viewLifecycleOwner, PostDetailObserver2(this))

        // Filled by whichever fetch branch runs below, then handed to showAdsInOrder.
        val activeAdsList = ArrayList<AppMonetizationDataItem>()

        adTopView = binding.amsPageView.topAdView
        adBottomView = binding.amsPageView.bottomAdView

        sharedViewModel.state.observe(viewLifecycleOwner, Observer { positionItem ->
            if (positionItem != null) {
                postSelected = true
                val stringList = ContentList()
                val postSettingsData = defaultData.theme?.app_settings?.post_settings

                if (postSettingsData != null) {
                    // When the web view interface is enabled (value 1), the post URL opens in
                    // WebViewFragment and no content blocks are built.
                    if (postSettingsData.enable_web_view_interface_bool == 1) {
                        val dialogFragment = WebViewFragment()
                        val bundle = Bundle()
                        bundle.putString("url", positionItem.url)
                        dialogFragment.arguments = bundle
                        showFragment(dialogFragment)
                    } else {
                        /*
                         * creating ams-post-headng object
                         * */
                        val objectPost = PageContent()
                        // The heading block reuses generic fields: videoUrl carries the date, link
                        // carries the author name and itemsList carries the categories. Each is
                        // set only when its setting is enabled, and isEnabled()!! requires that
                        // setting to be non-null.
                        objectPost.type = PageContent.ContentType.POST_HEADING

                        //set heading
                        objectPost.title = parseHtml(positionItem.title)
                        //set date
                        if(postSettingsData.show_publish_date?.isEnabled()!!) {
                            objectPost.videoUrl = positionItem.date
                        }
                        //set author name
                        if(postSettingsData.show_author?.isEnabled()!!) {
                            objectPost.link = positionItem.authorName
                        }
                        //set list of categories
                        if(postSettingsData.show_categories?.isEnabled()!!) {
                            if (positionItem.categories != null)
                                objectPost.itemsList = positionItem.categories!!
                        }
                        // showDate depends only on whether a date exists, not on
                        // show_publish_date.
                        objectPost.showDate = positionItem.date != null

                        // The blocks are inserted at fixed indexes 0 to 3. This works because each
                        // one is added right after the previous; the tag block at 3 appears only
                        // when tags exist and show_tags is enabled.
                        stringList.add(0, objectPost)

                        /*
                         * creating ams-image object
                         * */
                        val objectImage = PageContent()
                        objectImage.type = PageContent.ContentType.IMAGE

                        //set image
                        objectImage.buttonLabel = positionItem.image ?: ""
                        defaultData.theme?.app_settings?.post_settings?.let {
                            objectImage.code = it.imageShapeOnPostDetailPage ?: "soft_corner"
                            objectImage.imageRatio = it.imageRatioOnPostDetailPage ?: "2:1"
                            objectImage.enabled = it.showCenterCropImagesOnPostDetailPage.isEnabled()
                        }

                        stringList.add(1, objectImage)

                        val objectWebView = PageContent()
                        // The web view block carries the post content in its title field.
                        objectWebView.type = PageContent.ContentType.WEBVIEW

                        //set content
                        objectWebView.title = positionItem.content

                        stringList.add(2, objectWebView)

                        //create a tag list

                        val tagList: ArrayList<FilterItem>? = positionItem.tags
                        if (tagList != null) {

                            //add tags according to setting
                            if(postSettingsData.show_tags?.isEnabled()!!){
                                //set tag list to object
                                val tagObject = PageContent()
                                tagObject.type = PageContent.ContentType.TAG_LIST
                                tagObject.posts = tagList

                                stringList.add(3, tagObject)
                            }
                        }

                    }
                }
                // The adapter is replaced and then refreshed. In the web view path, or when post
                // settings are null, the list passed is empty.
                binding.amsPageView.setViewAdapter(stringList)
                binding.amsPageView.notifyContentChanged()
            }
        })

        // The network check picks between a fetch branch and the offline view.
        val checkInternet = AppUtils.isNetworkAvailable(requireContext())

        // The module name used to match ad locations. It changes to "page_details" only for custom
        // API pages.
        var positionOfCurrentItem = "post_details"
        if (checkInternet) {
            if(fromCustomApi) {
                // Builds the custom API URL. With base URL B, postType "book", restBase "genre",
                // id "5" and customTitle "Sci Fi", the result is
                // "B/book?genre=5&taxonomy_title=Sci%20Fi". Without a postType, restBase "books"
                // and id "12" give "B/books/12", and empty parts are left out.
                var api = defaultData.api_version_info?.api_ams_wc_get_custom_posts?.apiUrl!!
                if(postType.isNotEmpty()) {
                    api = "$api/$postType?$restBase=$id&taxonomy_title=${Uri.encode(customTitle)}"
                } else {
                    if(restBase.isNotEmpty())
                        api += "/$restBase"
                    if(id.isNotEmpty())
                        api += "/$id"
                }
                binding.progressBar.visibility = View.VISIBLE
                viewModel.customPostsFetch(api)

                positionOfCurrentItem = if(fromCustomApiPage) "page_details" else "post_details"

                if (ApiData.instance == null)
                    ApiData.instance = ApiData()
                // An entry qualifies when its ad_status is "active" (any case) and one of its
                // locations matches the module name (any case) with an item that is empty, "all"
                // or equal to id. break@locations adds each entry at most once, even when several
                // of its locations match.
                val list = ApiData.getAppMonetizationData(requireContext())
                if(!list.isNullOrEmpty()) {
                    for (item in list) {
                        locations@
                        for(location in item.location) {
                            if(item.ad_status.equals("active", true) && location.module_name.equals(positionOfCurrentItem, true) &&
                                (location.item.isEmpty() || location.item.equals("all", true) || location.item == id)) {
                                activeAdsList.add(item)
                                break@locations
                            }
                        }

                    }
                }

                if(activeAdsList.isNotEmpty()) {
                    // Starts the chained placement at index 0. Each location is checked again
                    // inside processAdLocations.
                    showAdsInOrder(0, activeAdsList, positionOfCurrentItem, id)
                }
            } else if (fromPost) {
                // The blog path uses postId, and its ads are matched under "post_details" against
                // postId.
                loadBlogOrCategoryPosts(postId, postTitle, true)

                if (ApiData.instance == null)
                    ApiData.instance = ApiData()
                val list = ApiData.getAppMonetizationData(requireContext())
                if(!list.isNullOrEmpty()) {
                    for (item in list) {
                        locations@
                        for(location in item.location) {
                            if(item.ad_status.equals("active", true) && location.module_name.equals("post_details", true) &&
                                (location.item.isEmpty() || location.item.equals("all", true) || location.item == postId)) {
                                activeAdsList.add(item)
                                break@locations
                            }
                        }

                    }
                }

                if(activeAdsList.isNotEmpty()) {
                    showAdsInOrder(0, activeAdsList, "post_details", postId)
                }
            } else if(fromCategory) {
                // The category path fetches posts only; no ads are matched here.
                loadBlogOrCategoryPosts(postId, postTitle, false)
            } else {
                // The default path loads a page by pageId and pageTitle, and its ads are matched
                // under "page_details" against pageId.
                binding.progressBar.visibility = View.VISIBLE
                val apiUrl = defaultData.api_version_info?.api_ams_wc_get_pages?.apiUrl!!
                viewModel.pageDetailsFetch(apiUrl ,pageId, pageTitle)

                if (ApiData.instance == null)
                    ApiData.instance = ApiData()
                val list = ApiData.getAppMonetizationData(requireContext())
                if(!list.isNullOrEmpty()) {
                    for (item in list) {
                        locations@
                        for(location in item.location) {
                            if(item.ad_status.equals("active", true) && location.module_name.equals("page_details", true) &&
                                (location.item.isEmpty() || location.item.equals("all", true) || location.item == pageId)) {
                                activeAdsList.add(item)
                                break@locations
                            }
                        }

                    }
                }

                if(activeAdsList.isNotEmpty()) {
                    showAdsInOrder(0, activeAdsList, "page_details", pageId)
                }
            }
        } else if (!postSelected) {
            // No network: the progress bar is hidden and the page view shows its no-internet
            // state.
            binding.progressBar.visibility = View.GONE
            binding.amsPageView.showNoInternetView()
        }
    }

    override fun setTitleBarOptions(titleOptions: AMSTitleBar.RightButton) {

    }

    override fun setTitleBarAction(action: AMSTitleBar.TitleBarAction) {
        // Clearing the shared state first means that, when the state is observed again, the old
        // item arrives as null and is skipped. The button action is then delegated to
        // setTitleBarButton.
        sharedViewModel.state.value = null
        setTitleBarButton(action, this)
    }

    override fun openPage(linkId: String, title: String, isTypePost: Boolean) {

        // isTypePost is not read. Links always open BlogListFragment3, filtered by linkId as a
        // category with the title as its label.
        val dialogFragment = BlogListFragment3()
        val bundle = Bundle()
        bundle.putString("categories", linkId)
        bundle.putString("category_title", title)
        dialogFragment.arguments = bundle
        showFragment(dialogFragment)


    }

    override fun showTitle(link: String) {
        // Opens the given link in WebViewFragment.
        val dialogFragment = WebViewFragment()
        val bundle = Bundle()
        bundle.putString("url", link)
        dialogFragment.arguments = bundle
        showFragment(dialogFragment)

    }

    /**
     * Places ads sequentially: the next entry starts only when the current entry's
     * processAdLocations calls its onComplete. For example, with two entries, entry 0 runs, its
     * completion runs entry 1, and index 2 equals the size, so the chain ends.
     */
    fun showAdsInOrder(index: Int, items: ArrayList<AppMonetizationDataItem>, moduleName: String, itemId: String) {
        if (index == items.size) {
            return
        }
        val currentItem = items[index]

        currentItem.processAdLocations(currentItem.location, 0, moduleName, itemId) {
            showAdsInOrder(index + 1, items, moduleName, itemId)
        }
    }

    /**
     * Walks the locations one index at a time and calls onComplete after the last. The module name
     * is compared exactly here, and a location with a specific item that differs from itemId is
     * skipped. Banner and interstitial ads move on only inside their callbacks, while custom and
     * unknown types move on at once.
     */
    fun AppMonetizationDataItem.processAdLocations(
        locations: List<Location>, index: Int, moduleName: String, itemId: String, onComplete: () -> Unit
    ) {
        if (index == locations.size) {
            onComplete.invoke()
            return
        }

        val location = locations[index]

        if (location.module_name != moduleName) {
            processAdLocations(locations, index + 1, moduleName, itemId, onComplete)
        } else if (location.item.isNotEmpty() && !location.item.equals("all", true) && location.item != itemId) {
            processAdLocations(locations, index + 1, moduleName, itemId, onComplete)
        } else {
            when (type) {
                "banner" -> {
                    // fitInFullScreen is parsed with toInt from the monetization settings and is
                    // null when any part of the chain is missing. The next location is processed
                    // inside the trailing callback.
                    requireActivity().loadBannerAd(
                        this.android_ad_unit_id,
                        locations[index].ad_position,
                        adTopView, adBottomView,
                        fitInFullScreen = defaultData.theme?.app_monetization?.app_monetization_settings?.fit_banner_ad_in_full_screen?.toInt()
                    ) {
                        processAdLocations(locations, index + 1, moduleName, itemId, onComplete)
                    }
                }

                "interstitial" -> {
                    // Moves to the next location only from the interstitial's callback, so the
                    // chain waits for it.
                    requireActivity().showInterstitialAd(this.android_ad_unit_id) {
                        processAdLocations(locations, index + 1, moduleName, itemId, onComplete)
                    }
                }

                "custom" -> {
                    val adView = LinearLayout(requireContext())

                    // The height keeps the ad's aspect ratio across the full screen width:
                    // screenWidth × height ÷ width. For example, a 1080 px screen and a 300×250 ad
                    // give 900 px. applyDimension with COMPLEX_UNIT_PX returns that value
                    // unchanged.
                    val screenWidth = requireActivity().resources.displayMetrics.widthPixels
                    val aspectRatio =
                        this.custom_ad_width.toInt() / this.custom_ad_height.toInt()

                    val imgHeight =
                        screenWidth * this.custom_ad_height.toFloat() / this.custom_ad_width.toFloat()
                    // the height is already in pixels
                    val height = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_PX,
                        imgHeight,
                        requireContext().resources.displayMetrics
                    ).toInt()
                    val layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        height
                    )

                    adView.layoutParams = layoutParams
                    adView.addView(WebView(requireContext()))

                    // Only the position "top" goes to the top container; any other value goes to
                    // the bottom one.
                    if (locations[index].ad_position == "top")
                        adTopView.addView(adView)
                    else
                        adBottomView.addView(adView)

                    processAdLocations(locations, index + 1, moduleName, itemId, onComplete)
                }

                else -> {
                    processAdLocations(locations, index + 1, moduleName, itemId, onComplete)
                }
            }
        }
    }


    companion object {
        const val ZERO = 0
        /**
         * Sets apiUrl, queryMap and excludedPostId on the fragment's view model, then starts the
         * related-post load. It reads defaultData and binding, so it must run after the fragment's
         * onViewCreated. The embed rules match those in loadBlogOrCategoryPosts.
         */
        fun fetchPostDetail(fragmentDetails: DetailFragment, positionItem: PostDetailResponseItem) {
            val viewModelDetails = fragmentDetails.viewModel
            viewModelDetails.apiUrl = fragmentDetails.defaultData.api_version_info?.api_ams_wc_get_blogs?.apiUrl!!
            val categories = HashMap<String, Any>()
            fragmentDetails.defaultData.theme?.app_settings?.post_settings?.let { postSettingsData ->
                if (postSettingsData.show_categories!! == 1) {
                    categories["embed"] = "wp:term"
                } else if (postSettingsData.show_tags!! == 1) {
                    categories["embed"] = "wp:term"
                }
                if (postSettingsData.show_author!! == 1) {
                    if (categories.containsKey("embed")) {
                        categories["embed"] = "wp:term,author"
                    } else {
                        categories["embed"] = "author"
                    }
                }
            }

            // related_to chooses the filter. "featured" adds sticky=true; "categories" and "tags"
            // add comma-joined term IDs; "authors" adds the post's author; any other value adds
            // nothing.
            fragmentDetails.defaultData.theme?.app_settings?.post_settings?.let { postSettingsData ->
                val relatedTo = postSettingsData.related_to

                /*
            * initializing a string to store
            * values to pass in query parameter
            * */
                var defaultValue = ""

                /*
                * checking the related post setting value
                * */
                when (relatedTo) {
                    "featured" -> {
                        categories["sticky"] = true
                        //feature post params is appended in categories list

                    }
                    "categories" -> {

                        // wp_term is a list of term lists, and the nested loop flattens it. Only
                        // terms with taxonomy "category" are kept; for example, IDs 3 and 7 give
                        // "3,7", and if none match, no key is added.
                        positionItem._embedded?.wp_term?.let {
                            /*
                            * loop to append the value of categories
                            * to query parameter string
                            * */
                            for (value in positionItem._embedded?.wp_term!!) {
                                for (categoryPositionItem in value) {
                                    if (categoryPositionItem.taxonomy == "category") {
                                        if(defaultValue.isNotEmpty())
                                            defaultValue += ","
                                        defaultValue += categoryPositionItem.id
                                    }
                                }
                            }
                        }

                        /*
                        * query parameter string is appended in params
                        * */
                        if(defaultValue.isNotEmpty())
                            categories["categories"] = defaultValue
                    }
                    "tags" -> {

                        positionItem._embedded?.wp_term?.let {
                            /*
                            * loop to append the value of tags
                            * to query parameter string
                            * */
                            for (value in positionItem._embedded?.wp_term!!) {
                                for (categoryPositionItem in value) {
                                    // Same flattening as for categories, but keeping "post_tag"
                                    // terms for the tags key.
                                    if (categoryPositionItem.taxonomy == "post_tag") {
                                        if(defaultValue.isNotEmpty())
                                            defaultValue += ","
                                        defaultValue += categoryPositionItem.id
                                    }
                                }
                            }
                        }

                        /*
                        * query parameter string is appended in params
                        * */
                        if(defaultValue.isNotEmpty())
                            categories["tags"] = defaultValue
                    }
                    "authors" -> {

                        /*
                        * author is appended in params
                        * */
                        categories["author"] = positionItem.author
                    }
                    else -> {

                    }
                }
            }

            viewModelDetails.queryMap = categories

            // The related section shows its loading state before the request. excludedPostId falls
            // back to 0 when the post has no id.
            fragmentDetails.binding.amsPageView.startRelatedLoading()
            viewModelDetails.excludedPostId = positionItem.id ?: 0
            // Runs in the fragment's lifecycleScope, so the coroutine is cancelled when the
            // fragment's lifecycle is destroyed.
            fragmentDetails.lifecycleScope.launch {
                relatedBlogsCoroutine(fragmentDetails)
            }
        }
    }
}
