package app.ui

import androidx.paging.PagingData
import kotlinx.coroutines.flow.FlowCollector
import app.utils.Logger

class RelatedProductsCollector(private val fragment: ProductDetailsFragment) {
    /**
     * Suspends while productFlow keeps emitting; cancel the calling coroutine to stop.
     */
    suspend fun collect() {
        ProductDetailsFragment.getProductViewModel(fragment).productFlow.collect(RelatedProductsSubmitter(fragment))
    }

    private class RelatedProductsSubmitter(private val fragment: ProductDetailsFragment) : FlowCollector<PagingData<Any>> {
        override suspend fun emit(value: PagingData<Any>) {
            val binding = ProductDetailsFragment.getBinding(fragment)
            val grid = binding.postListView
            // Pages emitted before the grid adapter exists are dropped, not queued.
            if (grid.gridAdapter != null) {
                Logger.log("Base Library", "Inside Submit Grid")
                grid.gridAdapter!!.submitData(value)
            }
        }
    }
}
