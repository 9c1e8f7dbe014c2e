package app.listeners

import app.model.ItemPosition

/**
 * What an AMSPostListComposeView tells its host. Hosts name some events twice: the view calls the
 * first name, which passes the event on to the second unless the host overrides it. Loaded and
 * empty are its [LoadStateListener] events.
 */
interface PostListListener : LoadStateListener {
    fun onPostClick(itemId: ItemPosition)
    fun onItemLongClick(itemId: ItemPosition) {}
    /** A post row has been drawn. */
    fun onItemBound(itemId: ItemPosition) {}
    fun onRetryClick() = onRetry()
    fun onRetry() {}
    fun onPullToRefresh() = onRefreshList()
    fun onRefreshList() {}
    /** The last post is on screen. */
    fun onScrollEnd() {}
    fun onLoadingStarted() {}
    fun onLoadingFinished() = onDataLoaded()
}
