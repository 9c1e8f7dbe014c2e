package app.ui.settings

import androidx.paging.CombinedLoadStates
import app.model.ItemPosition
import com.obvomex.baselibrary.posts.AMSPostListView

/** A product tapped in the list mode of [view]: told to the view's listener. */
class ListItemCallback(private val view: AMSPostListView) : (ItemPosition) -> Unit {
    override fun invoke(item: ItemPosition) {
        view.listener?.onRelatedItemClick(item)
    }
}

/** A product tapped in the grid mode of [view]. */
class GridItemCallback(private val view: AMSPostListView) : (ItemPosition) -> Unit {
    override fun invoke(item: ItemPosition) {
        view.listener?.onRelatedItemClick(item)
    }
}

/** The list adapter's load states shown on [view]. */
class ListLoadStateListener(private val view: AMSPostListView) : (CombinedLoadStates) -> Unit {
    override fun invoke(states: CombinedLoadStates) = view.onLoadState(states, view.postListAdapter?.itemCount ?: 0, !view.isGridMode)
}

/** The grid adapter's load states shown on [view]. */
class GridLoadStateListener(private val view: AMSPostListView) : (CombinedLoadStates) -> Unit {
    override fun invoke(states: CombinedLoadStates) = view.onLoadState(states, view.gridAdapter?.itemCount ?: 0, view.isGridMode)
}

