/*
 * Uses collectLatest, so each new paging state cancels the previous submit and goes to the adapter
 * instead.
 */
package app.ui

import app.viewmodel.FormViewModel
import kotlinx.coroutines.flow.collectLatest

suspend fun myOrdersDataFetch(fragment: MyOrdersFragment) {
    val collector = MyOrdersCollector(fragment)
    (fragment.viewModel as FormViewModel).state.collectLatest {
        collector.emit(it)
    }
}
