package app.ui

/**
 * Suspends while collecting products, submitting each emitted value to postView.
 */
internal suspend fun postDataSort(fragment: BlogListFragment3) {
  fragment.viewModel.products.collect {
    fragment.binding.postView.submitPosts(it)
  }
}
