/*
 * Coroutine body that collects the search view model's paging state and passes each page to the
 * SearchFragment adapter through a nested collector, which also logs the page.
 */
package app.ui

import androidx.paging.PagingData
import app.utils.Logger
import app.viewmodel.ConfigViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collectLatest

class CustomSearchGetDataCoroutine(val fragment: SearchFragment) : suspend (CoroutineScope) -> Unit {

    // Logs each search result page and hands it to the fragment's adapter.
    class SearchResultCollector(private val fragment: SearchFragment) : FlowCollector<PagingData<Any>> {
        override suspend fun emit(value: PagingData<Any>) {
            Logger.log(SearchFragment::class.java.name, value.toString())
            val adapter = fragment.mAdapter
            adapter.submitData(value)
        }

    }

    /**
     * collectLatest cancels an unfinished emit when a newer value arrives, so submitData moves on
     * to the latest search results.
     */
    override suspend fun invoke(p1: CoroutineScope) {
        val collector = SearchResultCollector(fragment)
        (fragment.viewModel as ConfigViewModel).state.collectLatest { collector.emit(it) }
    }
}
