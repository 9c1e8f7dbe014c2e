package app.ui

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.adapters.SearchAdapter
import app.network.api.ApiService
import app.repository.GenericApiRepository
import app.utils.KoinHelper
import app.viewmodel.ConfigViewModel
import com.google.android.material.tabs.TabLayout
import com.lantaren.app877.R
import com.lantaren.app877.databinding.FragmentSearchBinding
import com.lantaren.app877.network.ApiData
import com.lantaren.app877.network.models.asyncDashboard.Value
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.obvomex.baselibrary.titlebar.TitleBarListener
import kotlinx.coroutines.launch

/**
 * Searching the store's products, posts or pages ("search_product" or "search_post" picks the
 * first), page by page through ConfigViewModel's custom search; the results opened are kept per
 * kind as recent searches (SearchAdapter: a tap searches one again, its cross removes it). Also
 * known as CustomSearchFragment.
 */
class SearchFragment : BaseFragment<ConfigViewModel, FragmentSearchBinding, GenericApiRepository>() {

    private enum class Kind(val label: Int, val recentKey: String) {
        PRODUCT(R.string.search_products, "productSearch"),
        POST(R.string.search_posts, "postSearch"),
        PAGE(R.string.search_pages, "pageSearch")
    }

    val mAdapter = SearchResultAdapter { open(it) }
    private val loadStateListener: (CombinedLoadStates) -> Unit = {
        binding.progressBar.visibility = if (it.refresh is LoadState.Loading) View.VISIBLE else View.GONE
    }
    private var kind = Kind.PRODUCT
    private var kindRead = false
    private var collecting = false

    override fun getApp(): Application = requireActivity().application

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentSearchBinding.inflate(inflater, container, false)

    override fun createRepository() = GenericApiRepository(KoinHelper.get(subscriptions) as ApiService)

    override fun getViewModelClass() = ConfigViewModel::class.java

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A search made before the view was made again shows again; the next one searches anew.
        collecting = viewModel.params.isNotEmpty()
        if (collecting) viewLifecycleOwner.lifecycleScope.launch { CustomSearchGetDataCoroutine(this@SearchFragment)(this) }
        // The kind is read once; a view made again keeps the tab chosen.
        if (!kindRead) {
            kind = if (arguments?.getBoolean("search_post") == true) Kind.POST else Kind.PRODUCT
            kindRead = true
        }
        binding.amsTitleBar.setLeftButton(AMSTitleBar.TitleBarAction.BACK)
        binding.amsTitleBar.setTitleBarHeading(getString(R.string.search_hint))
        binding.amsTitleBar.setTitleBarListener(object : TitleBarListener {
            override fun onLeftButtonClick(action: AMSTitleBar.TitleBarAction) =
                setTitleBarButton(action, this@SearchFragment)
        })

        Kind.values().forEach { binding.searchTabs.addTab(binding.searchTabs.newTab().setText(it.label), it == kind) }
        binding.searchTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                kind = Kind.values()[tab.position]
                showRecent()
                search()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        binding.rvResults.layoutManager = LinearLayoutManager(requireContext())
        binding.rvResults.adapter = mAdapter
        mAdapter.addLoadStateListener(loadStateListener)
        binding.rvRecent.layoutManager = LinearLayoutManager(requireContext())
        binding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) search()
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
        showRecent()
    }

    override fun onDestroyView() {
        mAdapter.removeLoadStateListener(loadStateListener)
        binding.rvResults.adapter = null
        super.onDestroyView()
    }

    /** Searches the typed text in the chosen kind; nothing typed searches nothing. */
    private fun search() {
        val query = binding.etSearch.text.toString().trim()
        if (query.isEmpty()) return
        val apiVersion = ApiData.getDefaultData(requireContext()).api_version_info
        viewModel.token = when (kind) {
            Kind.PRODUCT -> apiVersion?.api_ams_wc_get_search_products?.apiUrl
            Kind.POST -> apiVersion?.api_ams_wc_get_blogs?.apiUrl
            Kind.PAGE -> apiVersion?.api_ams_wc_get_pages?.apiUrl
        } ?: return
        viewModel.params = hashMapOf("search" to query)
        (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(binding.etSearch.windowToken, 0)
        if (collecting) {
            mAdapter.refresh()
        } else {
            collecting = true
            viewLifecycleOwner.lifecycleScope.launch { CustomSearchGetDataCoroutine(this@SearchFragment)(this) }
        }
    }

    private fun showRecent() {
        val recent = ApiData.getSearchList(requireContext(), kind.recentKey)
        binding.tvRecent.visibility = if (recent.isEmpty()) View.GONE else View.VISIBLE
        binding.rvRecent.adapter = SearchAdapter(requireContext(), recent, kind.name.lowercase()) { text ->
            binding.etSearch.setText(text)
            search()
        }
    }

    /** Keeps [item] first among the kind's recent searches (at most [RECENT_COUNT]) and opens it. */
    private fun open(item: Value) {
        val context = requireContext()
        val recent = ApiData.getSearchList(context, kind.recentKey)
        recent.removeAll { it.id == item.id }
        recent.add(0, item)
        while (recent.size > RECENT_COUNT) recent.removeAt(recent.lastIndex)
        when (kind) {
            Kind.PRODUCT -> ApiData.saveProductSearch(context, recent)
            Kind.POST -> ApiData.savePostSearch(context, recent)
            Kind.PAGE -> ApiData.savePageSearch(context, recent)
        }
        val fragment = when (kind) {
            Kind.PRODUCT -> {
                ApiData.getInstance().addRecentlyViewedProduct(context, item, "")
                ProductDetailFragment().apply { arguments = Bundle().apply { putInt("product_id", item.id) } }
            }
            Kind.POST -> DetailFragment().apply {
                arguments = Bundle().apply {
                    putString("postId", item.id.toString())
                    putString("postTitle", titleOf(item))
                    putBoolean("fromPost", true)
                }
            }
            Kind.PAGE -> DetailFragment().apply {
                arguments = Bundle().apply {
                    putString("pageId", item.id.toString())
                    putString("pageTitle", titleOf(item))
                }
            }
        }
        showFragment(fragment)
    }

    /** The search's results, one title a row; a tap goes to [onClick]. */
    class SearchResultAdapter(private val onClick: (Value) -> Unit) :
        PagingDataAdapter<Any, SearchResultAdapter.ResultViewHolder>(ResultDiff) {

        class ResultViewHolder(view: View) : RecyclerView.ViewHolder(view)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ResultViewHolder(
            LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
        )

        override fun onBindViewHolder(holder: ResultViewHolder, position: Int) {
            val item = getItem(position) as? Value ?: return
            holder.itemView.findViewById<TextView>(android.R.id.text1).text = titleOf(item)
            holder.itemView.setOnClickListener { onClick(item) }
        }

        private object ResultDiff : DiffUtil.ItemCallback<Any>() {
            override fun areItemsTheSame(oldItem: Any, newItem: Any) = (oldItem as? Value)?.id == (newItem as? Value)?.id

            override fun areContentsTheSame(oldItem: Any, newItem: Any) = oldItem == newItem
        }
    }

    companion object {
        const val RECENT_COUNT = 10

        /** A product's name, or a post's or page's rendered title, as plain text. */
        fun titleOf(item: Value): String =
            Html.fromHtml(item.name ?: item.title.rendered ?: "", Html.FROM_HTML_MODE_LEGACY).toString()
    }
}
