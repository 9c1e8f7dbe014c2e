package app.ui

import com.lantaren.app877.databinding.PostListFragmentBinding
import app.viewmodel.ProductListViewModel

/**
 * Suspends for as long as products keeps emitting, so it stops only when its scope is cancelled or
 * the flow ends.
 */
suspend fun sortPostData(
    fragment: BlogListFragment
){
    val viewModel: ProductListViewModel = fragment.viewModel as ProductListViewModel
    // Hand every emitted page of posts to the list view
    viewModel.products.collect { pagingData ->
        (fragment.binding as PostListFragmentBinding).postView.submitPosts(pagingData)
    }
}
