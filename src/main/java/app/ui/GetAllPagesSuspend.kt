package app.ui

import com.lantaren.app877.databinding.PagesFragmentBinding
import kotlinx.coroutines.flow.FlowCollector
import n4.PostDataResult
import app.viewmodel.PageContentViewModel

class GetAllPagesSuspend(private val fragment: PageListComposeFragment) {
    /**
     * collect returns only when the flow completes, so this suspends while the state keeps
     * emitting.
     */
    suspend fun getAllPages() {
        (fragment.viewModel as PageContentViewModel).state.collect(PageFlowCollector(fragment))
    }

    class PageFlowCollector(private val fragment: PageListComposeFragment):FlowCollector<PostDataResult> {
        override suspend fun emit(value: PostDataResult) {
            // The emitted result is not rendered; only the page list view is read.
            (fragment.binding as PagesFragmentBinding).rvPages
        }

    }
}
