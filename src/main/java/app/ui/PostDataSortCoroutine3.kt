package app.ui

/**
 * Suspends until the products flow ends or the calling coroutine is cancelled.
 */
internal suspend fun postDataSort(fragment: PostComposeListFragment) {
  fragment.viewModel.products.collect {
    fragment.binding.postAdapter.submitData(it)
  }
}
