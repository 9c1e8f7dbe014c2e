/*
 * Collects the product view model's paging flow for a blog list fragment and submits each emitted
 * PagingData to the fragment's post view.
 */
package app.ui

import androidx.paging.PagingData
import app.model.ItemPosition
import app.viewmodel.ProductListViewModel
import kotlinx.coroutines.flow.FlowCollector

class PostDataSortCoroutine4(
    private val fragment: BlogListFragment3
) {

    /**
     * Suspends for as long as the flow keeps emitting, and throws if the fragment's view model is
     * not a ProductListViewModel.
     */
    suspend fun collectPosts() {
        (fragment.viewModel as ProductListViewModel).products.collect(PostDataCollector(fragment))
    }

    private class PostDataCollector(
        private val fragment: BlogListFragment3
    ) : FlowCollector<Any?> {

        override suspend fun emit(value: Any?) {
            val postDataResult = value as PagingData<ItemPosition>
            fragment.binding.postView.submitPosts(postDataResult)
        }
    }
}
