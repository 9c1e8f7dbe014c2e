package app.ui

import app.viewmodel.FormViewModel

/**
 * Suspends as long as the state flow keeps emitting pages to the adapter.
 */
suspend fun myOrdersDataFetch(fragment: MyOrdersFragment) {
    (fragment.viewModel as FormViewModel).state.collect(
        MyOrdersCollector(fragment)
    )
}
