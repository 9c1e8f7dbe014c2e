package com.obvomex.baselibrary.custompages

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.compose.LazyPagingItems
import app.listeners.MenuItemListener
import app.listeners.PageActionListener
import app.listeners.NetworkRefreshAction
import app.listeners.NoInternetContent
import app.listeners.NoPostContent
import app.listeners.PageListContent
import app.listeners.PageNode
import app.listeners.PullRefreshContent
import app.utils.Logger
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.obvomex.baselibrary.titlebar.TitleBarListener
import kotlin.jvm.internal.Ref

/**
 * A list of pages or categories under a title bar, with ad slots above and below: a fixed list
 * ([setItems], pull to refresh) or a paged one ([setComposeContent]), and the empty and offline
 * states. Taps go to [listener].
 */
class AMSPageListComposeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    var listener: MenuItemListener? = null
    val appContext: Context? = context
    var backgroundColor = Color.White
    /** The fixed list [setItems] shows. */
    var list: List<PageNode> = emptyList()
        private set

    val titleBar = AMSTitleBar(context)
    val topAdView = LinearLayout(context).apply { orientation = VERTICAL }
    val bottomAdView = LinearLayout(context).apply { orientation = VERTICAL }
    var composeView: ComposeView? = ComposeView(context)

    private var pagingItems: LazyPagingItems<PageNode>? = null
    private val leadingModifier = Ref.ObjectRef<Modifier>().apply { element = Modifier.padding(start = 16.dp) }
    private val trailingModifier = Ref.ObjectRef<Modifier>().apply { element = Modifier.padding(end = 16.dp) }

    init {
        orientation = VERTICAL
        titleBar.setTitleBarListener(object : TitleBarListener {
            override fun onLeftButtonClick(action: AMSTitleBar.TitleBarAction) {
                listener?.onTitleBarAction(action)
            }

            override fun onRightButtonClick(button: AMSTitleBar.RightButton) {
                listener?.onRightButtonClick(button)
            }
        })
        addView(titleBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(topAdView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(composeView, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        addView(bottomAdView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setPageListener(listener: MenuItemListener?) {
        this.listener = listener
    }

    /** A host that takes a tapped row as [PageActionListener.addNode] and retry as its reload. */
    fun setPageListener(host: PageActionListener) = setPageListener(object : MenuItemListener {
        override fun onLoadStarted() = host.showLoading()
        override fun onLoadFinished() = host.hideLoading()
        override fun onTitleBarAction(titleBarAction: AMSTitleBar.TitleBarAction) = host.setTitleBarAction(titleBarAction)
        override fun onItemSelected(item: PageNode) = host.addNode(item)
        override fun onRetry() = host.reload()
        override fun onItemLongClicked(item: PageNode) {}
    })

    fun setTitleHeading(title: String) = titleBar.setTitleBarHeading(title)

    fun setLeftButton(action: AMSTitleBar.TitleBarAction) = titleBar.setLeftButton(action)

    /** Shows [items] as a list that can be pulled to load again; none shows the empty state. */
    fun setItems(items: List<PageNode>) {
        list = items
        if (items.isEmpty()) return showEmptyState()
        composeView?.setContent { PullRefreshContent(this, leadingModifier, trailingModifier)() }
    }

    /** Draws the paged list where it is called; the host hears when it starts and ends loading. */
    @Composable
    fun setComposeContent(items: LazyPagingItems<PageNode>) {
        pagingItems = items
        LaunchedEffect(items) { listener?.onLoadStarted() }
        PageListContent(items, this, leadingModifier, trailingModifier)()
    }

    /** Loads the paged list again, or asks the host for the fixed one. */
    fun refresh() {
        pagingItems?.refresh() ?: listener?.onRetry()
    }

    fun showEmptyState() {
        composeView?.setContent { NoPostContent(this)() }
    }

    fun showNoInternetView() {
        composeView?.setContent { NoInternetContent(this)() }
    }

    /** One row: the page's name, tapped to open it and held for its other action. */
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    fun PageListItem(item: PageNode, leading: Modifier, trailing: Modifier) {
        Column(Modifier.fillMaxWidth().background(backgroundColor)) {
            Row(
                Modifier.fillMaxWidth()
                    .combinedClickable(
                        onClick = { listener?.onItemSelected(item) },
                        onLongClick = { listener?.onItemLongClicked(item) }
                    )
                    .padding(vertical = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    Logger.parseHtml(item.label),
                    leading.weight(1f),
                    color = Color(0xFF1A1A1A),
                    fontSize = 15.sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                Text("›", trailing, color = Color.Gray, fontSize = 20.sp)
            }
            Divider(color = Color(0xFFEEEEEE))
        }
    }

    /** An empty or offline picture; [retry] adds a button that checks the network and loads again. */
    @Composable
    fun EmptyStateView(image: Int, retry: Boolean) {
        val loading = remember { mutableStateOf(false) }
        Column(
            Modifier.fillMaxSize().background(backgroundColor).padding(24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(painterResource(image), null, Modifier.size(220.dp))
            if (retry) {
                TextButton(onClick = { NetworkRefreshAction(this@AMSPageListComposeView, loading) }, enabled = !loading.value) {
                    Text("Retry")
                }
            }
        }
    }
}
