package app.ui

import app.viewmodel.PagesViewModel
import com.lantaren.app877.databinding.PageListBinding

/**
 * Collects [PagesViewModel.state] for [PageListFragment2]; each emission only touches the
 * fragment's list view.
 */
class PageListLoader(
    private val fragment: PageListFragment2,
) {

    /**
     * Suspends until the flow completes or the calling coroutine is cancelled.
     */
    suspend fun load() {
        (fragment.viewModel as PagesViewModel).state.collect {
            (fragment.binding as PageListBinding).amsPageListView
        }
    }
}
