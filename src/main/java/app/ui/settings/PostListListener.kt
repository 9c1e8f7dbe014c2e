package app.ui.settings

import app.model.ItemPosition

/** What an AMSPostListView of products tells its host. */
interface PostListListener {
    fun onItemClick(itemId: ItemPosition)

    /** A product of the list was tapped: its id is in [itemId]. */
    fun onRelatedItemClick(itemId: ItemPosition)

    fun onItemsLoaded(items: List<ItemPosition>)

    fun onCartSyncStart()

    fun onEmptyState()

    fun onRetryLoaded()

    fun onRefreshStart()

    fun onLoadMore()

    fun onScrollToTop()

    fun onListCleared()

    fun onSearchQuery(query: String)

    fun onFilterChanged(isFilterApplied: Boolean)
}
