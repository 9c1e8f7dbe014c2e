package com.obvomex.baselibrary.posts

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import app.exceptions.NoNetworkException
import app.ui.settings.PostListAdapter
import app.ui.settings.PostListListener

/**
 * The library's paged product list: a list ([listRecycler], adapter [postListAdapter]) or a grid
 * ([gridRecycler], adapter [gridAdapter]), with a [loader], an [emptyText] and an [offlineText].
 * Hosts set the adapters and the mode ([isListMode], [isGridMode]) and submit paging data to the
 * adapter of the mode.
 */
class AMSPostListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    var isListMode = true
    var isGridMode = false
    val listContext: Context? = context
    var postListAdapter: PostListAdapter? = null
    var gridAdapter: PostListAdapter? = null
    val listRecycler: RecyclerView? = RecyclerView(context)
    val gridRecycler: RecyclerView? = RecyclerView(context)
    val loader: View? = ProgressBar(context)
    val emptyText: View? = label("No products found")
    val offlineText: View? = label("No internet connection")
    var listener: PostListListener? = null
        private set

    init {
        listOf(listRecycler, gridRecycler).forEach { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)) }
        listOf(loader, emptyText, offlineText).forEach {
            it?.visibility = View.GONE
            addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
    }

    fun setListener(listener: PostListListener?) {
        this.listener = listener
    }

    /** Hides the loader. */
    fun hideLoader() {
        loader?.visibility = View.GONE
    }

    /** Shows the recycler of the mode. */
    fun showModeRecycler() {
        gridRecycler?.visibility = if (isGridMode) View.VISIBLE else View.GONE
        listRecycler?.visibility = if (!isGridMode && isListMode) View.VISIBLE else View.GONE
    }

    /** Shows the loader until the first page arrives. */
    fun showLoading() {
        emptyText?.visibility = View.GONE
        offlineText?.visibility = View.GONE
        loader?.visibility = View.VISIBLE
    }

    /** Loading, empty and offline states of the adapter of the mode; [count] is its item count. */
    fun onLoadState(states: CombinedLoadStates, count: Int, active: Boolean) {
        if (!active) return
        when (val refresh = states.refresh) {
            is LoadState.Loading -> if (count == 0) showLoading()
            is LoadState.NotLoading -> {
                hideLoader()
                offlineText?.visibility = View.GONE
                val empty = count == 0 && states.append.endOfPaginationReached
                emptyText?.visibility = if (empty) View.VISIBLE else View.GONE
                if (empty) listener?.onEmptyState()
            }
            is LoadState.Error -> {
                hideLoader()
                val offline = refresh.error is NoNetworkException
                offlineText?.visibility = if (offline) View.VISIBLE else View.GONE
                emptyText?.visibility = if (offline || count > 0) View.GONE else View.VISIBLE
            }
        }
    }

    private fun label(text: String) = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
    }
}
