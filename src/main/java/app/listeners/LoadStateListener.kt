package app.listeners

/** The host of a paged post list: told when a page has loaded and when the list is empty. */
interface LoadStateListener {
    fun onDataLoaded() {}

    fun onPostsEmpty() {}
}
