package app.ui

import androidx.paging.PagingData
import com.lantaren.app877.databinding.BlogListBinding
import app.viewmodel.ProductListViewModel
import kotlinx.coroutines.flow.FlowCollector

class PostDataSortCoroutine4(
    private val fragment: PostComposeListFragment
) {

    /**
     * Suspends for as long as the products flow emits, and each emission replaces the list's
     * paging data.
     */
    suspend fun collectPosts() {
        (fragment.viewModel as ProductListViewModel).products.collect(PostDataCollector(fragment))
    }

    private class PostDataCollector(
        private val fragment: PostComposeListFragment
    ) : FlowCollector<Any?> {

        override suspend fun emit(value: Any?) {
            // The element type is not checked at runtime; only the PagingData cast itself can
            // fail.
            val postDataResult = value as PagingData<Any>
            (fragment.binding as BlogListBinding).postList.submitData(postDataResult)
        }
    }
}
