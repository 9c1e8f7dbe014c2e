package app.listeners

/**
 * Adds a page-click callback to the PageActionListener callbacks.
 */
interface MenuListener : PageActionListener {
    /**
     * Called when a menu page is clicked.
     *
     * @param pageData the clicked page
     */
    fun onPageClicked(pageData: PageNode)
}
