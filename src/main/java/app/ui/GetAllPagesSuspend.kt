package app.ui

import kotlinx.coroutines.flow.FlowCollector
import androidx.paging.PagingData
import app.listeners.PageNode
import app.viewmodel.PageContentViewModel

class GetAllPagesSuspend(private val fragment: PageListFragment3) {
    /**
     * collect returns only when the flow completes, so this suspends while the state keeps
     * emitting.
     */
    suspend fun getAllPages() {
        (fragment.viewModel as PageContentViewModel).state.collect(PageFlowCollector(fragment))
    }

    class PageFlowCollector(private val fragment: PageListFragment3):FlowCollector<PagingData<PageNode>> {
        override suspend fun emit(value: PagingData<PageNode>) {
            // The emitted result is not rendered; only the page list view is read.
            fragment.binding.amsPageListView
        }

    }
}
