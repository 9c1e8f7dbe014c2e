/*
 * Shows a list of pages and opens the one the user picks. onViewCreated reads the stored default
 * data, sets up ads and reads the search query and title from the arguments. It then fills the
 * list in one of two ways: from a JSON array saved in shared preferences, or by binding the view
 * model's paging state into compose content and calling loadPages. loadPages configures the view
 * model and starts GetAllPagesSuspend in the view's lifecycle scope. Pages from either source go
 * into `pages`, and onItemSelected looks them up there by id to open a web view or a detail
 * screen.
 */
package app.ui

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.paging.compose.collectAsLazyPagingItems
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.lantaren.app877.databinding.FragmentPageListComposeBinding
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.asyncDashboard.Value
import com.lantaren.app877.network.models.defaultData.DefaultData
import com.lantaren.app877.network.models.pagesData.PagesData
import com.lantaren.app877.network.models.pagesData.PagesDataItem
import com.lantaren.app877.network.models.pagesData.Title
import com.lantaren.app877.ui.activities.HomeActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.base.BaseFragment
import app.callbacks.PageActionListener
import app.utils.KoinHelper
import app.listeners.MenuItemListener
import app.listeners.PageNode
import app.repository.PageListRepository
import app.viewmodel.PageContentViewModel
import app.network.api.ApiService
import app.ads.AdLoader
import app.utils.AppUtils
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.HashMap

class PageListFragment3 : BaseFragment<PageContentViewModel, FragmentPageListComposeBinding, PageListRepository>(),
    MenuItemListener, PageActionListener {
    /**
     * Assigned in onViewCreated; loadPages and onItemSelected read it, so both must run after that
     * point.
     */
    private lateinit var defaultData: DefaultData
    private lateinit var topAdView: LinearLayout
    private lateinit var bottomAdView: LinearLayout

    /**
     * addPages and the stored-pages branch only append to this list and never clear it; when ids
     * repeat, onItemSelected uses the first match.
     */
    val pages = ArrayList<PagesDataItem>()

    override fun getApp(): Application =
        requireActivity().application

    /**
     * An empty value means no filter, because loadPages adds the "search" parameter only when this
     * is non-empty.
     */
    private var searchQuery = ""

    override fun onLoadStarted() {
        binding.progressBar.visibility = View.VISIBLE
    }

    override fun onLoadFinished() {
        binding.progressBar.visibility = View.GONE
    }

    override fun addPages(pageData: PagesData) {

        pages.addAll(pageData)
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentPageListComposeBinding.inflate(inflater, container, false)

    override fun createRepository() =
        PageListRepository(KoinHelper.get(subscriptions) as ApiService)

    override fun getViewModelClass() =
        PageContentViewModel::class.java

    /**
     * With no network it makes no request; it hides the progress bar and shows the no-internet
     * view instead.
     */
    private fun loadPages() {
        if (AppUtils.isNetworkAvailable(requireContext())) {
            viewModel.listener = this
            // The page slug is the pages endpoint URL taken from the default data; if that URL is
            // null, the `!!` throws before any request starts.
            val api = defaultData.api_version_info?.api_ams_wc_get_pages?.apiUrl
            viewModel.pageSlug = api!!

            val params = HashMap<String, Any>()
            // For example, a query of "shoes" gives {search=shoes}, and an empty query gives an
            // empty map.
            if (searchQuery.isNotEmpty()) {
                params["search"] = searchQuery
            }

            viewModel.params = params

            // lifecycleScope cancels this coroutine when the fragment's view is destroyed.
            viewLifecycleOwner.lifecycleScope.launch {
                app.ui.GetAllPagesSuspend(
                    this@PageListFragment3
                ).getAllPages()
            }
        } else {
            binding.progressBar.visibility = View.GONE
            binding.amsPageListView.showNoInternetView()
        }
    }


    /**
     * Binds the paging state to the list's compose content again and then repeats the load.
     */
    override fun onRetry() {
        binding.custAllPageView.setContent {
            val state = viewModel.state.collectAsLazyPagingItems()


            binding.amsPageListView.setComposeContent(state)

        }
        loadPages()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (ApiData.instance == null) {
            ApiData.instance = ApiData()
        }

        defaultData =
            ApiData.getDefaultData(requireContext())

        // Initialize ad views
        topAdView = binding.amsPageListView.topAdView
        bottomAdView = binding.amsPageListView.bottomAdView

        requireActivity()

        // An implementation_version that is null, empty or "1" takes the inline branch; any other
        // value, such as "2", passes both ad views to AdLoader under the "page_list" key.
        if (defaultData.theme?.app_monetization?.implementation_version.isNullOrEmpty() ||
            defaultData.theme?.app_monetization?.implementation_version == "1"
        ) {

            // A missing toggle gives null and skips the block; a non-numeric string makes toInt
            // throw.
            defaultData.theme?.app_monetization?.android?.page_lists_toggle?.toInt().also {
                if (it == 1) {

                    defaultData.theme?.app_monetization?.android?.page_lists_ads?.firstOrNull()?.let { ad ->
                        // The page-list ad settings are only read here; no ad is shown
                        binding.amsPageListView.topAdView
                        binding.amsPageListView.bottomAdView
                        requireActivity()
                        ad.ad_unit_id
                        ad.ad_position
                    }
                }
            }
        } else {
            AdLoader(requireActivity()).loadAds(
                requireActivity(),
                defaultData,
                "page_list",
                topAdView,
                bottomAdView
            )
        }


        // A missing "searchValue" key gives "", and null arguments leave this null, which then
        // also becomes "".
        var searchValue: String? = null
        arguments?.let {
            searchValue = it.getString("searchValue", "")
        }
        searchQuery = searchValue ?: ""


        // The heading starts as "Pages". The left button changes only when "fromBottom" is true:
        // it shows the menu action if the activity has a side menu and nothing otherwise. If
        // arguments is null, `!!` throws, the outer catch prints the error, and only the "Pages"
        // heading stays.
        try {
            binding.amsPageListView.setTitleHeading("Pages")
            arguments!!.let { bundle ->
                if (bundle.getBoolean("fromBottom")) {
                    if ((requireActivity() as HomeActivity).hasSideMenu()) {
                        binding.amsPageListView.setLeftButton(AMSTitleBar.TitleBarAction.MENU)
                    } else {
                        binding.amsPageListView.setLeftButton(AMSTitleBar.TitleBarAction.NONE)
                    }
                }
            }
            // This inner try limits a failure to losing the custom "postTitle" heading; the
            // left-button setup above is kept.
            try {
                if (arguments?.containsKey("postTitle") == true) {
                    arguments?.let { argument ->
                        argument.getString("postTitle")?.let {
                            binding.amsPageListView.setTitleHeading(it)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        binding.amsPageListView.setPageListener(this)


        // When "open_more_pages" is true, the list comes from saved preferences and no network
        // load happens.
        if (arguments?.getBoolean("open_more_pages") == true) {
            if (ApiData.instance == null) {
                ApiData.instance = ApiData()
            }
            // A missing "more_pages" entry reads as "", so parsing is skipped and no items are
            // set.
            val more_pages = requireContext().getSharedPreferences(
                "CMS_SHARED_PREFERENCES",
                Context.MODE_PRIVATE
            ).getString("more_pages", "").toString()
            val gson = Gson()
            // The TypeToken carries the generic element type so that Gson can build Value objects
            // despite type erasure.
            val typetoken = object : TypeToken<ArrayList<Value>>() {}.type
            var pagesList: ArrayList<Value> = ArrayList()
            if (more_pages.isNotEmpty()) {
                pagesList = gson.fromJson<ArrayList<Value>>(more_pages, typetoken)
            }

            if (pagesList.isNotEmpty()) {
                val result = ArrayList<PageNode>()
                // Each stored value yields a list node and a matching page item. For example, id
                // 12 with parent 0 gives the node value "12" and the url "0".
                for (e in pagesList) {
                    val obj = PageNode()
                    obj.label = e.title.rendered
                    obj.value = e.id.toString()
                    obj.url = e.parent.toString()
                    result.add(obj)

                    pages.add(
                        PagesDataItem(
                            id = e.id,
                            parent = e.parent,
                            link = e.link,
                            title = Title(e.title.rendered)
                        )
                    )
                }
                binding.amsPageListView.setItems(result)
            }
        } else {
            // When offline, it neither observes results nor loads; it only shows the no-internet
            // view.
            if (!AppUtils.isNetworkAvailable(requireContext())) {
                binding.amsPageListView.showNoInternetView()
            } else {
                // The results are observed with the view's lifecycle owner, so updates stop when
                // the view is destroyed.
                viewModel.pagesResult.observe(viewLifecycleOwner, PagesObserver(this))
                binding.custAllPageView.setContent {
                    val state = viewModel.state.collectAsLazyPagingItems()


                    binding.amsPageListView.setComposeContent(state)
                }
                loadPages()
            }
        }
    }


    /**
     * The node value is parsed as an int and compared with page ids, so "12" matches the page with
     * id 12. If nothing matches, nothing opens; a non-numeric value makes toInt throw.
     */
    override fun onItemSelected(positionItem: PageNode) {
        val pageId = positionItem.value
        val pageInfo = pages.filter {
            it.id == positionItem.value!!.toInt()
        }
        if (pageInfo.isNotEmpty()) {

            val fragment: Fragment
            val bundle = Bundle()
            // When the setting equals 1, the page's link opens in a WebViewFragment; otherwise a
            // DetailFragment receives the page id and title.
            if (defaultData.theme?.app_settings?.cms_settings?.enable_web_view_interface_bool?.toInt() == 1) {
                fragment = WebViewFragment()
                bundle.putString("url", pageInfo[0].link)
            } else {
                fragment = DetailFragment()
                bundle.putString("pageId", pageId)
                bundle.putString("pageTitle", pageInfo[0].title?.rendered)
            }
            fragment.arguments = bundle
            (requireActivity() as HomeActivity).navigateTo(
                fragment,
                true
            )
        }
    }

    override fun onItemLongClicked(positionItem: PageNode) {
        TODO("Not yet implemented")
    }

    /**
     * Title bar actions go to the activity's setTitleBar together with this fragment.
     */
    override fun onTitleBarAction(action: AMSTitleBar.TitleBarAction) {
        (requireActivity() as HomeActivity).setTitleBar(
            action,
            this
        )
    }

    override fun refreshPages() {
        binding.amsPageListView.refresh()
    }


    companion object {
        const val selectedIndex = 0
    }
}
