package com.obvomex.baselibrary.myapps

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.paging.LoadState
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.model.AppItem
import app.model.AppsListener

/**
 * The store owner's apps: a search field, a list/grid switch, the paged apps (the host submits
 * the pages to [mainListAdapter] or [mainGridAdapter]), pull to refresh, and a way on when there
 * are none. Everything is reported to the [AppsListener].
 */
class AMSMyAppView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var listener: AppsListener? = null
    val mainListAdapter = AppsAdapter(false) { listener?.onItemClick(it) }
    val mainGridAdapter = AppsAdapter(true) { listener?.onItemClick(it) }

    private val search = EditText(context)
    private val switch = text("▦")
    private val apps = RecyclerView(context)
    private val refresh = SwipeRefreshLayout(context)
    private val empty = LinearLayout(context)
    private var isGrid = false

    init {
        orientation = VERTICAL
        val pad = dp(12)
        search.hint = "Search apps"
        search.setSingleLine()
        search.imeOptions = EditorInfo.IME_ACTION_SEARCH
        search.setOnEditorActionListener { _, _, _ ->
            listener?.onSearchSubmitted(search.text.toString())
            listener?.refreshItems()
            true
        }
        val clear = text("✕").apply {
            setOnClickListener {
                search.text.clear()
                listener?.clearSearch()
                listener?.refreshItems()
            }
        }
        switch.setOnClickListener { showGrid(!isGrid) }
        val bar = LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(pad, pad, pad, 0)
            addView(search, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            addView(clear)
            addView(switch)
        }
        addView(bar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        apps.layoutManager = LinearLayoutManager(context)
        apps.adapter = mainListAdapter
        refresh.addView(apps, ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        refresh.setOnRefreshListener {
            refresh.isRefreshing = false
            listener?.refreshItems()
        }
        addView(refresh, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))

        empty.orientation = VERTICAL
        empty.gravity = Gravity.CENTER
        empty.visibility = GONE
        empty.addView(text("No apps yet"))
        empty.addView(text("Create an app").apply { setOnClickListener { listener?.openObvoMexWebsite() } })
        empty.addView(text("Continue to the app").apply { setOnClickListener { listener?.openMainScreen() } })
        addView(empty, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))

        for (adapter in listOf(mainListAdapter, mainGridAdapter)) {
            adapter.addLoadStateListener { states ->
                if (adapter != apps.adapter) return@addLoadStateListener
                val none = states.refresh is LoadState.NotLoading && adapter.itemCount == 0
                empty.visibility = if (none) VISIBLE else GONE
                refresh.visibility = if (none) GONE else VISIBLE
                if (none) listener?.onEmptyState()
            }
        }
    }

    fun setListener(listener: AppsListener?) {
        this.listener = listener
    }

    private fun showGrid(grid: Boolean) {
        isGrid = grid
        switch.text = if (grid) "☰" else "▦"
        apps.layoutManager = if (grid) GridLayoutManager(context, 2) else LinearLayoutManager(context)
        apps.adapter = if (grid) mainGridAdapter else mainListAdapter
        if (grid) listener?.setupGridView() else listener?.setupListView()
    }

    private fun text(value: String) = TextView(context).apply {
        text = value
        textSize = 16f
        setPadding(dp(12), dp(12), dp(12), dp(12))
    }

    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()

    /** The apps as rows ([grid] false) or cells: name over technology. */
    class AppsAdapter(private val grid: Boolean, private val onClick: (AppItem) -> Unit) :
        PagingDataAdapter<AppItem, AppsAdapter.Holder>(Same) {

        class Holder(val view: LinearLayout) : RecyclerView.ViewHolder(view)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val pad = (12 * parent.resources.displayMetrics.density).toInt()
            val cell = LinearLayout(parent.context).apply {
                orientation = VERTICAL
                gravity = if (grid) Gravity.CENTER else Gravity.START
                setPadding(pad, pad, pad, pad)
                addView(TextView(parent.context).apply { textSize = 16f })
                addView(TextView(parent.context).apply { textSize = 12f })
            }
            cell.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            return Holder(cell)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = getItem(position) ?: return
            (holder.view.getChildAt(0) as TextView).text = item.appName.orEmpty()
            (holder.view.getChildAt(1) as TextView).text = item.technology.orEmpty()
            holder.view.setOnClickListener { onClick(item) }
        }

        private object Same : DiffUtil.ItemCallback<AppItem>() {
            override fun areItemsTheSame(oldItem: AppItem, newItem: AppItem) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: AppItem, newItem: AppItem) =
                oldItem.appName == newItem.appName && oldItem.technology == newItem.technology
        }
    }
}
