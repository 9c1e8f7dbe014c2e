/*
 * Suspends while collecting the view model's products flow into the fragment's post view.
 */
package app.ui

suspend fun postDataSortCoroutine2(owner: app.ui.BlogListFragment)  {
    (owner.viewModel as app.viewmodel.ProductListViewModel).products.collect(app.ui.PostDataSortCollector(owner))
}
