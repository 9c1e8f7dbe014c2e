/*
 * Shows a list of pages or terms fetched from the app's API and opens a blog list or detail screen
 * when a row is tapped. onViewCreated reads the arguments, loads defaultData, sets up ads and the
 * title bar, then takes one of two load paths. With custom_api set, loadCustomPosts drives a paged
 * Compose list through PagesViewModel, and batches come back through addPages. Otherwise loadPages
 * makes one category request and fills the list from its result. Both paths fill the shared items
 * list, which onItemSelected searches, so defaultData and the arguments must be set before any
 * load or tap.
 */
package app.ui

import app.utils.KoinHelper
import android.app.Application
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.paging.compose.collectAsLazyPagingItems
import app.base.BaseFragment
import com.lantaren.app877.databinding.PageListBinding
import app.callbacks.PageActionListener
import app.listeners.MenuItemListener
import app.listeners.PageNode
import app.network.api.ApiResult
import app.network.api.ApiService

import app.repository.CustomPageRepository
import app.ads.AdLoader
import app.utils.AppUtils
import app.viewmodel.PagesViewModel
import app.viewmodel.getBlogCategories
import com.obvomex.baselibrary.custompages.AMSPageListComposeView
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.lantaren.app877.R
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.customApi.pages.CustomPageList
import com.lantaren.app877.network.models.defaultData.DefaultData
import com.lantaren.app877.network.models.pagesData.PagesData
import com.lantaren.app877.network.models.pagesData.PagesDataItem
import com.lantaren.app877.ui.activities.HomeActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * Implements both listener interfaces so the page list view and the view model can call back into
 * this fragment.
 */
class PageListFragment2 : BaseFragment<PagesViewModel, PageListBinding, CustomPageRepository>(),
    MenuItemListener, PageActionListener {

    /**
     * Assigned in onViewCreated; loadCustomPosts, loadPages and onItemSelected read API URLs from
     * it, so they must not run earlier.
     */
    private lateinit var defaultData: DefaultData
    /**
     * Rows that onItemSelected searches by id; loadPages replaces the whole list, while addPages
     * appends to it.
     */
    private var items = ArrayList<PageNode>()
    /**
     * Raw items from every batch passed to addPages; nothing here clears it, so it grows across
     * pages.
     */
    val pageItems = ArrayList<PagesDataItem>()
    /**
     * These fields hold fragment arguments and fall back to an empty string when an argument is
     * absent; they build request URLs and choose the navigation target.
     */
    private var postType: String = ""
    private var restBase: String = ""
    var itemType: String = ""
    private var contentId: String = ""
    var slug: String = ""

    private lateinit var adTopView: LinearLayout
    private lateinit var adBottomView: LinearLayout
    /**
     * Chooses the load path in onViewCreated and onRetry: paged custom posts when true, one
     * category request when false.
     */
    private var customApi = false
    /**
     * Holds the coroutine that collects viewModel.state, so a later loadCustomPosts can cancel it
     * and only one collection runs.
     */
    private var stateJob: Job? = null

    override fun inflateBinding(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?
    ): PageListBinding {
        val root = layoutInflater.inflate(R.layout.page_list, viewGroup, false)

        // missingId tracks the first required view not found; for example, if custAllPageView is
        // absent it names that ID, and the exception below reports it.
        var missingId = R.id.ams_page_list_view
        val customView = root.findViewById<AMSPageListComposeView>(R.id.ams_page_list_view)
        if (customView != null) {
            missingId = R.id.custAllPageView
            val customAllPageView = root.findViewById<ComposeView>(R.id.custAllPageView)
            if (customAllPageView != null) {
                missingId = R.id.progress_bar
                val progressBar = root.findViewById<ProgressBar>(R.id.progress_bar)
                if (progressBar != null) {
                    return PageListBinding.bind(root)
                }
            }
        }
        // Turns the missing ID into its resource name so the exception message is readable.
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun getViewModelClass(): Class<PagesViewModel> = PagesViewModel::class.java

    override fun getApp(): Application = requireActivity().application

    /**
     * Builds the repository on the ApiService that KoinHelper returns for subscriptions.
     */
    override fun createRepository(): CustomPageRepository =
        CustomPageRepository(KoinHelper.get(subscriptions) as ApiService)

    // Page list ads are not rendered on this screen.
    private fun ShowAd(
        activity: FragmentActivity,
        adId: String?,
        adPosition: String?,
        topView: LinearLayout,
        bottomView: LinearLayout,
        onShowAdComplete: () -> Unit
    ) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each argument is read with a fallback, so a missing bundle or key gives "" (or false for
        // custom_api) rather than null.
        restBase = arguments?.getString("rest_base") ?: ""
        contentId = arguments?.getString("id") ?: ""
        postType = arguments?.getString("post_type") ?: ""
        slug = arguments?.getString("slug") ?: ""
        itemType = arguments?.getString("item_type") ?: ""
        arguments?.getString("customTitle")
        customApi = arguments?.getBoolean("custom_api") ?: false

        // Creates the ApiData singleton if needed before default data is read from it.
        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }
        defaultData = ApiData.getDefaultData(requireContext())
        adTopView = binding.amsPageListView.topAdView
        adBottomView = binding.amsPageListView.bottomAdView

        val implementationVersion = defaultData.theme?.app_monetization?.implementation_version
        // Any non-empty version other than "1", such as "2", uses AdLoader; null, "" or "1" fall
        // through to the page_lists toggle check.
        val usePrimaryAd = !implementationVersion.isNullOrEmpty() && implementationVersion != "1"

        if (usePrimaryAd) {
            AdLoader(requireActivity()).loadAds(
                requireActivity(),
                defaultData,
                "page_list",
                adTopView,
                adBottomView
            )
        } else if (
            defaultData.theme?.app_monetization?.android?.page_lists_toggle?.toInt() == 1
        ) {
            // Only the first configured page list ad entry is used, and only when the toggle
            // equals 1.
            defaultData.theme?.app_monetization?.android?.page_lists_ads?.firstOrNull()?.apply {
                ShowAd(
                    requireActivity(),
                    ad_unit_id,
                    ad_position,
                    adTopView,
                    adBottomView
                ) {}
            }
        }

        // Registered before loading so retry, title bar and selection callbacks reach this
        // fragment.
        binding.amsPageListView.setPageListener(this)
        try {
            // "Pages" is the default heading, replaced below when a postTitle argument is present.
            binding.amsPageListView.setTitleHeading("Pages")

            // The left button is set only when the fragment was opened from the bottom bar: MENU
            // if HomeActivity has a side menu, NONE otherwise.
            if (arguments!!.getBoolean("fromBottom")) {
                val homeActivity = requireActivity() as HomeActivity
                if (homeActivity.hasSideMenu()) {
                    binding.amsPageListView.setLeftButton(AMSTitleBar.TitleBarAction.MENU)
                } else {
                    binding.amsPageListView.setLeftButton(AMSTitleBar.TitleBarAction.NONE)
                }
            }

            // A separate try means a failure while reading postTitle keeps the heading and left
            // button that were already set.
            try {
                if (arguments!!.containsKey("postTitle")) {
                    arguments!!.getString("postTitle")?.let {
                        binding.amsPageListView.setTitleHeading(it)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The progress bar is shown before loading; onLoadStarted or the loadPages observer hides
        // it again.
        if (
            AppUtils.isNetworkAvailable(requireContext())
        ) {
            binding.progressBar.visibility = View.VISIBLE
            if (customApi) {
                loadCustomPosts(restBase, contentId)
            } else {
                loadPages(restBase)
            }
        } else {
            binding.amsPageListView.showNoInternetView()
        }
    }

    /**
     * Each batch is added to both lists; a row's label uses the rendered title and falls back to
     * name.
     */
    override fun addPages(pageData: PagesData) {
        pageItems.addAll(pageData)
        // The paged list's rows too, which onItemSelected looks a tapped row up in.
        pageData.mapTo(items) { PageNode().apply { label = it.title?.rendered ?: it.name; value = it.id.toString() } }
    }

    /**
     * Builds the URL from the custom posts base, adding path parts only when they are non-empty;
     * for example, restBase "books" and id "12" give apiUrl + "/books/12", and two empty strings
     * give the bare apiUrl.
     */
    fun loadCustomPosts(restBase: String, id: String) {
        val postType = if (restBase.isEmpty()) "" else "/$restBase"
        val slug = if (id.isEmpty()) "" else "/$id"
        val url = defaultData.api_version_info?.api_ams_wc_get_custom_posts?.apiUrl!! + postType +
            slug

        if (AppUtils.isNetworkAvailable(requireContext())) {
            // Old observers are removed before one is added, so repeated calls such as onRetry
            // don't pile up observers.
            viewModel.pages.removeObservers(viewLifecycleOwner)
            viewModel.pages.observe(viewLifecycleOwner, PagesDataObserver(this))
            // The Compose view collects viewModel.state as lazy paging items and passes them to
            // the page list view.
            binding.custAllPageView.setContent {
                val pagedList = viewModel.state.collectAsLazyPagingItems()
                binding.amsPageListView.setComposeContent(pagedList)
            }
            if (AppUtils.isNetworkAvailable(requireContext())) {
                // listener and token (the built URL) are set before collection starts so the view
                // model can reach this fragment and the right endpoint.
                viewModel.listener = this
                viewModel.token = url
                stateJob?.cancel()
                stateJob = viewLifecycleOwner.lifecycleScope.launch {
                    // Collects with no per-item action; the job ends with the view lifecycle scope
                    // or when the next call cancels it.
                    viewModel.state.collect()
                }
            } else {
                binding.progressBar.visibility = View.GONE
                binding.amsPageListView.showNoInternetView()
            }
        } else {
            binding.amsPageListView.showNoInternetView()
        }
    }

    override fun showEmptyState() {
        binding.amsPageListView.showEmptyState()
    }

    /**
     * Passes title bar actions to HomeActivity along with this fragment.
     */
    override fun onTitleBarAction(action: AMSTitleBar.TitleBarAction) {
        val homeActivity = requireActivity() as HomeActivity
        homeActivity.setTitleBar(action, this)
    }

    /**
     * Matches the tapped node against items by integer value; entries with a null value are
     * skipped, and a non-numeric value makes toInt throw NumberFormatException.
     */
    override fun onItemSelected(position: PageNode) {
        val id = position.value
        val selectedItems = items.filter {
            val value = it.value
            value != null && value.toInt() == position.value!!.toInt()
        }
        if (selectedItems.isNotEmpty()) {
            val selectedPost = selectedItems[0]
            val options = Bundle()
            val fragment =
                if (itemType.isNotEmpty() && itemType == "taxonomy") {
                    BlogListFragment().also {
                        options.putString("slug", slug)
                        options.putString("postTitle", position.label)
                        options.putString(
                            "url",
                            "${defaultData.api_version_info?.api_ams_wc_get_custom_posts?.apiUrl!!}/$postType?$restBase=${id}&taxonomy_title=${Uri.encode(position.label)}"
                        )
                    }
                } else if (restBase == "tags" || restBase == "menus") {
                    // For tags and menus, the detail screen is opened in custom API page mode with
                    // the tapped row's id and label.
                    DetailFragment().also {
                        options.putBoolean("custom_api", true)
                        options.putString("post_type", postType)
                        options.putString("rest_base", restBase)
                        options.putString("id", selectedPost.value)
                        options.putString("customTitle", selectedPost.label)
                        options.putBoolean("custom_api_page", true)
                    }
                } else if (slug == "category") {
                    // For slug "category", the blogs endpoint is filtered by category id, with the
                    // encoded label passed as category_title.
                    BlogListFragment().also {
                        options.putString("slug", slug)
                        options.putString("postTitle", position.label)
                        options.putString(
                            "url",
                            "${defaultData.api_version_info?.api_ams_wc_get_blogs?.apiUrl!!}?categories=$id&category_title=${Uri.encode(position.label)}"
                        )
                    }
                } else {
                    // Any other case opens the detail screen as a post, keyed by the tapped id.
                    DetailFragment().also {
                        options.putBoolean("fromPost", true)
                        options.putString("postId", id)
                        options.putString("postTitle", selectedPost.label)
                    }
                }

            // Arguments are attached before navigation so the new fragment can read them when it
            // is created.
            fragment.arguments = options
            val activity = requireActivity() as HomeActivity
            activity.navigateTo(fragment, true)
        }
    }

    /**
     * Long presses are ignored.
     */
    override fun onItemLongClicked(positionItem: PageNode) {
    }

    /**
     * Requests categories from the categories URL, adding "/restBase" when restBase is set;
     * offline, it shows the empty state rather than the no-internet view.
     */
    fun loadPages(restBase: String) {
        val postType = if (restBase.isEmpty()) "" else "/$restBase"
        if (
            AppUtils.isNetworkAvailable(requireContext())
        ) {
            viewModel.getBlogCategories(
                defaultData.api_version_info?.api_ams_wc_get_all_blog_categories?.apiUrl!! + postType
            )
        } else {
            binding.amsPageListView.showEmptyState()
        }

        // The observer is registered after the request starts; LiveData delivers the latest value
        // once the view lifecycle is active.
        viewModel.customPages.observe(viewLifecycleOwner) { result ->
            result?.let { resultData ->
                binding.progressBar.visibility = View.GONE
                when (resultData) {
                    is ApiResult.Success -> {
                        // The result is treated as a CustomPageList, and each entry becomes one
                        // PageNode.
                        val data = resultData.value as CustomPageList
                        val items = ArrayList<PageNode>()
                        data.forEach { item ->
                            items.add(
                                PageNode().apply {
                                    label = item.name
                                    // Prefers term_id over id; for example, term_id 7 with id 3
                                    // gives "7".
                                    value =
                                        if (item.term_id != null) item.term_id.toString() else item.id.toString()
                                    // The parent id is kept as a string in url.
                                    url = item.parent.toString()
                                    item.link
                                }
                            )
                        }
                        // The old list is emptied and then replaced by the new one, which setItems
                        // receives; later addPages calls append to this new list.
                        this.items.clear()
                        this.items = items
                        binding.amsPageListView.setItems(this.items)
                    }

                    is ApiResult.Failure -> {
                        // Only network failures show the empty state; other failures leave the
                        // list as it is, with the progress bar hidden.
                        if (resultData.isNetworkError) {
                            binding.amsPageListView.showEmptyState()
                        }
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * Runs the same load path that onViewCreated chose, using the stored restBase and contentId.
     */
    override fun onRetry() {
        if (customApi) {
            loadCustomPosts(restBase, contentId)
        } else {
            loadPages(restBase)
        }
    }

    /**
     * Hides the spinner as soon as paged loading begins.
     */
    override fun onLoadStarted() {
        binding.progressBar.visibility = View.GONE
    }

    override fun onLoadFinished() {
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
