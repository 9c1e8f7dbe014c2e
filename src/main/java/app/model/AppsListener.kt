package app.model

/** What the owner's my-apps view tells its host. */
interface AppsListener {
    fun refreshItems()
    fun openObvoMexWebsite()
    fun onEmptyState()
    fun openMainScreen()
    fun clearSearch()
    fun setupGridView()
    fun setupListView()
    fun onItemClick(amsItem: AppItem)
    fun onSearchSubmitted(text: String)
}
