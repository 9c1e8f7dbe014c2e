package com.obvomex.baselibrary.custompost

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import app.listeners.PostListListener
import app.model.ItemPosition
import coil.compose.AsyncImage
import com.lantaren.app877.R
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * A paged list of posts, one per row or two per row ([setGridMode]), with pull to refresh, the
 * empty and offline states, and ad slots above and below. Taps and load events go to the listener.
 */
class AMSPostListComposeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    val topAdView = LinearLayout(context).apply { orientation = VERTICAL }
    val bottomAdView = LinearLayout(context).apply { orientation = VERTICAL }

    private var listener: PostListListener? = null
    private val posts = MutableStateFlow<PagingData<ItemPosition>>(PagingData.empty())
    private var pagingItems: LazyPagingItems<ItemPosition>? = null
    private var grid by mutableStateOf(false)
    private var offline by mutableStateOf(false)
    private var started by mutableStateOf(false)
    private var submitted by mutableStateOf(false)

    init {
        orientation = VERTICAL
        addView(topAdView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(ComposeView(context).apply { setContent { PostList() } }, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        addView(bottomAdView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setListener(listener: PostListListener?) {
        this.listener = listener
    }

    /** True shows two posts a row with their pictures on top; false one a row. */
    fun setGridMode(isGrid: Boolean) {
        grid = isGrid
    }

    /** The posts to list; each new set replaces the last. */
    fun submitPosts(data: PagingData<ItemPosition>) {
        posts.value = data
        submitted = true
    }

    /** Shows the list, which fills as posts arrive. */
    fun startLoading() {
        offline = false
        started = true
    }

    fun showNoInternet() {
        offline = true
    }

    /** Loads the posts again from the first page. */
    fun refresh() {
        offline = false
        pagingItems?.refresh()
    }

    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    private fun PostList() {
        if (offline) return EmptyState(R.drawable.img_no_internet)
        if (!started) return
        if (!submitted) return Box(Modifier.fillMaxSize()) { Spinner(Modifier.align(Alignment.Center)) }
        val postItems = posts.collectAsLazyPagingItems().also { pagingItems = it }
        val refresh = postItems.loadState.refresh
        LaunchedEffect(refresh) {
            when {
                refresh is LoadState.Loading -> listener?.onLoadingStarted()
                refresh is LoadState.NotLoading && postItems.itemCount == 0 -> listener?.onPostsEmpty()
                refresh is LoadState.NotLoading -> listener?.onLoadingFinished()
                else -> {}
            }
        }
        when {
            refresh is LoadState.Error && postItems.itemCount == 0 -> return EmptyState(R.drawable.img_no_internet)
            refresh is LoadState.NotLoading && postItems.itemCount == 0 -> return EmptyState(R.drawable.img_no_post, retry = false)
        }
        val refreshing = refresh is LoadState.Loading && postItems.itemCount > 0
        val pull = rememberPullRefreshState(refreshing, {
            listener?.onPullToRefresh()
            postItems.refresh()
        })
        Box(Modifier.fillMaxSize().pullRefresh(pull)) {
            LazyVerticalGrid(
                GridCells.Fixed(if (grid) 2 else 1),
                Modifier.fillMaxSize(),
                contentPadding = PaddingValues(12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                items(postItems.itemCount) { index ->
                    postItems[index]?.let { Post(it) }
                    if (index == postItems.itemCount - 1) LaunchedEffect(index) { listener?.onScrollEnd() }
                }
            }
            if (refresh is LoadState.Loading && postItems.itemCount == 0) Spinner(Modifier.align(Alignment.Center))
            PullRefreshIndicator(refreshing, pull, Modifier.align(Alignment.TopCenter))
        }
    }

    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    private fun Post(item: ItemPosition) {
        LaunchedEffect(item) { listener?.onItemBound(item) }
        Column(
            Modifier.fillMaxWidth()
                .clip(RoundedCornerShape(8.dp))
                .background(Color.White)
                .combinedClickable(onClick = { listener?.onPostClick(item) }, onLongClick = { listener?.onItemLongClick(item) })
        ) {
            if (!item.image.isNullOrEmpty()) {
                AsyncImage(item.image, null, Modifier.fillMaxWidth().aspectRatio(if (grid) 1f else 2f), contentScale = ContentScale.Crop)
            }
            Column(Modifier.padding(10.dp)) {
                Text(item.title.orEmpty(), fontWeight = FontWeight.Bold, fontSize = 15.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
                val meta = listOfNotNull(item.date?.substringBefore('T'), item.authorName).filter { it.isNotEmpty() }.joinToString("  ·  ")
                if (meta.isNotEmpty()) Text(meta, color = Color.Gray, fontSize = 12.sp)
                if (!grid && !item.excerpt.isNullOrEmpty()) {
                    Text(item.excerpt!!, color = Color.DarkGray, fontSize = 13.sp, maxLines = 3, overflow = TextOverflow.Ellipsis)
                }
            }
        }
    }

    /** The platform's spinner, as the library's other views show it. */
    @Composable
    private fun Spinner(modifier: Modifier) = AndroidView({ ProgressBar(it) }, modifier)

    /** A picture for an empty or failed list; [retry] adds a button that asks the host to load again. */
    @Composable
    private fun EmptyState(image: Int, retry: Boolean = true) {
        Column(
            Modifier.fillMaxSize().padding(24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(painterResource(image), null, Modifier.size(220.dp))
            if (retry) TextButton(onClick = { listener?.onRetryClick() }) { Text("Retry") }
        }
    }
}
