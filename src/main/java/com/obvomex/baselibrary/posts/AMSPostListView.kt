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
 * The library's paged product list: a list ([t], adapter [z]) or a grid ([u], adapter [A]), with a
 * loader ([r]), an empty text ([q]) and an offline text ([y]). Hosts set the adapters and the
 * mode ([n] list, [B] grid) and submit paging data to the adapter of the mode.
 */
class AMSPostListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    var n = true
    var B = false
    val k: Context? = context
    var z: PostListAdapter? = null
    var A: PostListAdapter? = null
    var postListAdapter: PostListAdapter?
        get() = z
        set(value) { z = value }
    var gridAdapter: PostListAdapter?
        get() = A
        set(value) { A = value }
    val t: RecyclerView? = RecyclerView(context)
    val u: RecyclerView? = RecyclerView(context)
    val r: View? = ProgressBar(context)
    val q: View? = label("No products found")
    val y: View? = label("No internet connection")
    var listener: PostListListener? = null
        private set

    init {
        listOf(t, u).forEach { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)) }
        listOf(r, q, y).forEach {
            it?.visibility = View.GONE
            addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
    }

    fun setListener(listener: PostListListener?) {
        this.listener = listener
    }

    /** Hides the loader. */
    fun d() {
        r?.visibility = View.GONE
    }

    /** Shows the recycler of the mode. */
    fun e() {
        u?.visibility = if (B) View.VISIBLE else View.GONE
        t?.visibility = if (!B && n) View.VISIBLE else View.GONE
    }

    /** Shows the loader until the first page arrives. */
    fun h() {
        q?.visibility = View.GONE
        y?.visibility = View.GONE
        r?.visibility = View.VISIBLE
    }

    /** Loading, empty and offline states of the adapter of the mode; [count] is its item count. */
    fun onLoadState(states: CombinedLoadStates, count: Int, active: Boolean) {
        if (!active) return
        when (val refresh = states.refresh) {
            is LoadState.Loading -> if (count == 0) h()
            is LoadState.NotLoading -> {
                d()
                y?.visibility = View.GONE
                val empty = count == 0 && states.append.endOfPaginationReached
                q?.visibility = if (empty) View.VISIBLE else View.GONE
                if (empty) listener?.onEmptyState()
            }
            is LoadState.Error -> {
                d()
                val offline = refresh.error is NoNetworkException
                y?.visibility = if (offline) View.VISIBLE else View.GONE
                q?.visibility = if (offline || count > 0) View.GONE else View.VISIBLE
            }
        }
    }

    private fun label(text: String) = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
    }
}
