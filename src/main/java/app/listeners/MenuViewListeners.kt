package app.listeners

import android.view.View
import app.model.ItemPosition
import com.obvomex.baselibrary.titlebar.AMSTitleBar

/**
 * A page list host's names for its list's events: a tapped row with children opens them
 * ([onPageClicked]), a row without opens what it stands for ([addNode]); the other events pass on
 * to [reload], [showLoading], [hideLoading], [setTitleBarAction] and [setTitleBarOptions].
 */
interface MenuViewListeners : MenuItemListener {
    fun reload()

    fun openPage(type: String, url: String, newWindow: Boolean)

    fun showTitle(s: String)

    fun setPageContent(positionItem: PageContent)

    fun bindData(positionItem: ItemPosition)

    fun showLoading()

    fun hideLoading()

    fun onPageClicked(page: PageNode?)

    fun setTitleBarAction(type: AMSTitleBar.TitleBarAction?)

    fun attachPageViews(viewId: Int, imageView: View, imageList: List<View>)

    fun addNode(pageNode: PageNode)

    fun setTitleBarOptions(item: AMSTitleBar.RightButton?)

    override fun onLoadStarted() = showLoading()

    override fun onLoadFinished() = hideLoading()

    override fun onTitleBarAction(titleBarAction: AMSTitleBar.TitleBarAction) = setTitleBarAction(titleBarAction)

    override fun onItemSelected(item: PageNode) =
        if (item.children.isNullOrEmpty()) addNode(item) else onPageClicked(item)

    override fun onRetry() = reload()

    override fun onItemLongClicked(item: PageNode) = addNode(item)

    override fun onRightButtonClick(button: AMSTitleBar.RightButton) = setTitleBarOptions(button)
}
