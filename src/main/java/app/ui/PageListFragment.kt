/*
 * Shows a list of category pages in a page list view. It loads the categories from one of two
 * endpoints and opens a post list when a known node is chosen. onViewCreated reads the navigation
 * arguments into fields and loads the default app data. It then sets up ads and the title bar,
 * starts a view model load and observes the matching result. The customApi flag chooses between
 * the custom posts endpoint and the blog categories endpoint, both when loading and in addNode.
 * addNode reads defaultData and the argument fields, so it depends on onViewCreated having run
 * first.
 */
package app.ui

import android.app.Application
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.viewModelScope
import app.ads.AdLoader
import app.base.BaseFragment
import com.lantaren.app877.databinding.FragmentCategoryBinding
import app.utils.KoinHelper
import app.listeners.PageActionListener
import app.listeners.PageContent
import app.listeners.PageNode
import app.model.ItemPosition
import app.network.api.ApiService
import app.repository.CategoryRepository
import app.viewmodel.CategoryViewModel
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.defaultData.DefaultData
import com.lantaren.app877.ui.activities.HomeActivity
import kotlinx.coroutines.launch

class PageListFragment : BaseFragment<CategoryViewModel, FragmentCategoryBinding, CategoryRepository>(), PageActionListener {

    companion object {
        private const val INITIAL_INDEX = 0
    }

    lateinit var defaultData: DefaultData
    /**
     * These fields are filled from the fragment arguments in onViewCreated, each defaulting to an
     * empty string or false when missing, and addNode builds its target from them.
     */
    var restBase = ""
    var postType = ""
    var slug = ""
    var title = ""
    var customApi = false

    lateinit var adTopView: LinearLayout
    lateinit var adBottomView: LinearLayout
    var categories = ArrayList<PageNode>()

    override fun getApp(): Application {
        return requireActivity().application
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentCategoryBinding = FragmentCategoryBinding.inflate(inflater, container, false)

    /**
     * The repository gets its ApiService from KoinHelper using the subscriptions value, cast to
     * ApiService.
     */
    override fun createRepository(): CategoryRepository = CategoryRepository(KoinHelper.get(subscriptions) as ApiService)
    override fun getViewModelClass(): Class<CategoryViewModel> = CategoryViewModel::class.java

    override fun bindData(positionItem: ItemPosition) {}
    override fun setTitleBarAction(action: AMSTitleBar.TitleBarAction) {
        // Hands title bar actions to the base class, with this fragment as the button listener.
        super.setTitleBarButton(action, this)
    }

    /**
     * Values are compared as integers, so a node value of "07" matches a category stored as "7",
     * and a non-numeric value throws NumberFormatException.
     */
    override fun addNode(node: PageNode) {

        // Entries without an id never match
        val filterCategories = categories.filter { item ->
            item.value?.let { it.toInt() == node.value!!.toInt() } ?: false
        }

        // Only nodes found in categories open a list; any other node is ignored.
        if (filterCategories.isNotEmpty()) {

            if (customApi) {
                val fragment = BlogListFragment()
                val args = Bundle()
                // With postType "book", slug "genre", node value "7" and title "Sci Fi", this
                // appends "/book?genre=7&taxonomy_title=Sci%20Fi" to the custom posts URL; only
                // the title is encoded.
                args.putString("url", defaultData.api_version_info?.api_ams_wc_get_custom_posts?.apiUrl + "/" + postType + "?" + slug + "=" + node.value + "&" + "taxonomy_title=" + Uri.encode(title))
                fragment.arguments = args
                showFragment(fragment)
            }
                else {
                // Otherwise the node id and label go to BlogListFragment3 as the categories and
                // category_title arguments.
                val fragment = BlogListFragment3()
                val args = Bundle()
                args.putString("categories", node.value)
                args.putString("category_title", node.label)
                fragment.arguments = args
                showFragment(fragment)
            }
        }
    }

    override fun setPageContent(positionItem: PageContent) {
    }

    override fun setTitleBarOptions(options: AMSTitleBar.RightButton) {
    }

    override fun showTitle(title: String) {
    }

    override fun openPage(label: String, url: String, isExternalLink : Boolean) {
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun attachPageViews(index: Int, imageView: View, imageList: List<*>) {
    }

    override fun reload() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The id stays local because only the custom API request uses it.
        restBase = arguments?.getString("rest_base") ?: ""
        var requestId = arguments?.getString("id")
        postType = arguments?.getString("post_type") ?: ""
        slug = arguments?.getString("slug") ?: ""
        title = arguments?.getString("title") ?: ""
        customApi = arguments?.getBoolean("custom_api") ?: false

        // The ApiData singleton is created here if absent, so that getDefaultData has an instance
        // to use.
        if (ApiData.getInstance() == null) {
            ApiData.instance = ApiData()
        }
        defaultData = ApiData.getDefaultData(requireContext())
        adTopView = binding.amsPageListView.topAdView
        adBottomView = binding.amsPageListView.bottomAdView
        requireActivity()

        // A non-empty implementation_version other than "1" hands both ad slots to AdLoader under
        // the post_cat key; an empty, missing or "1" version takes the toggle path below.
        if(!defaultData.theme?.app_monetization?.implementation_version.isNullOrEmpty() && defaultData.theme?.app_monetization?.implementation_version != "1") {
            val adLoader = AdLoader(requireActivity())
            adLoader.load(requireActivity(), defaultData, "post_cat", adTopView, adBottomView)
        }
        else {
            // Only a toggle value of 1 is considered, and only the first configured page list ad
            // is read.
            if (defaultData.theme?.app_monetization?.android?.page_lists_toggle?.toInt() == 1) {
                val ad = defaultData.theme?.app_monetization?.android?.page_lists_ads?.firstOrNull()
                ad?.let {
                    // The page list banner settings are only read here; no banner is requested
                    val topAdView = binding.amsPageListView.topAdView
                    val bottomAdView = binding.amsPageListView.bottomAdView
                    requireActivity()
                    it.ad_unit_id
                    it.ad_position
                }
            }
        }

        // Registers this fragment so the view's listener callbacks, including addNode, reach it.
        binding.amsPageListView.setPageListener(this)

        // The heading defaults to Pages and is replaced by postTitle when that argument exists.
        // Any exception, such as a host that is not a HomeActivity, is printed and skips the
        // remaining title bar steps.
        try {
            binding.amsPageListView.setTitleHeading("Pages")

            if (arguments!!.getBoolean("fromBottom")) {

                // When opened from the bottom bar, the left button shows a menu only if the host
                // activity has a side menu.
                if ((requireActivity() as HomeActivity).hasSideMenu()) {
                    binding.amsPageListView.setLeftButton(AMSTitleBar.TitleBarAction.MENU)
                } else {
                    binding.amsPageListView.setLeftButton(AMSTitleBar.TitleBarAction.NONE)
                }

            }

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

        if (customApi) {
            // Empty parts add nothing: restBase "genres" with id "5" gives apiUrl/genres/5, while
            // empty values leave the bare apiUrl with no trailing slash.
            val path = if (restBase.isNotEmpty()) {"/" + restBase}else {""}
            val id = requestId ?: ""
            val queryId = if (id.isNotEmpty()) {("/" + id)}else {""}

            val url = defaultData.api_version_info?.api_ams_wc_get_custom_posts?.apiUrl!! + path + queryId
            viewModel.apply {
                viewModelScope.launch {
                    loadCustomCategories(url)
                }
            }

            // Each branch observes only the result it requested, bound to the view lifecycle
            // rather than the fragment's.
            viewModel.customCategories.observe(
                viewLifecycleOwner,
                PageListObserver(this)
            )
        } else {
            val path = if (restBase.isNotEmpty()) {"/" + restBase} else {""}
            // Blog categories use restBase only; the id argument plays no part in this request.
            val url = defaultData.api_version_info?.api_ams_wc_get_all_blog_categories?.apiUrl!! + path
            viewModel.apply {
                viewModelScope.launch {
                    loadBlogCategories(url)
                }
            }

            viewModel.blogCategories.observe(
                viewLifecycleOwner,
                BlogCategoriesObserver(this)
            )
        }
    }
}
