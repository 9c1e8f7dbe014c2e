/*
 * Operations a page host exposes: showing and hiding loading, adding content blocks and nodes,
 * binding item data, configuring the title bar and title, reloading, opening another page, and
 * attaching page views with a font size.
 */
package app.listeners

import android.view.View

import app.model.ItemPosition

import com.obvomex.baselibrary.titlebar.AMSTitleBar

interface PageActionListener {
    fun showLoading()
    fun hideLoading()
    fun setPageContent(section: PageContent)
    fun bindData(response: ItemPosition)
    fun setTitleBarAction(callback: AMSTitleBar.TitleBarAction)
    fun setTitleBarOptions(options: AMSTitleBar.RightButton)
    fun showTitle(title: String)
    fun addNode(node: PageNode)
    fun reload()
    fun openPage(title: String, url: String, classicUrl: Boolean)
    fun attachPageViews(fontTextSize: Int, page: View, namesList: List<*>)
}
