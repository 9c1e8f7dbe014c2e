/*
 * Feeds pages of related products from the view model's product flow into the product view's
 * adapters. emit sends each page to the carousel adapter. collect() instead gathers the flow
 * through a nested submitter that sends pages to the grid adapter. If the matching adapter is
 * null, that page is dropped.
 */
package app.ui

import androidx.paging.PagingData
import kotlinx.coroutines.flow.FlowCollector
import app.utils.Logger
import app.model.ItemPosition
import app.utils.printLog

internal class RelatedProductsCollector(private val fragment: ProductDetailFragment) : FlowCollector<PagingData<ItemPosition>> {
    override suspend fun emit(value: PagingData<ItemPosition>) {
        val collectionProductsList = value
        val binding = fragment.binding
        val carouselAdapter = binding.productsView.postListAdapter
        if (carouselAdapter != null) {
            printLog("Base Library", "Inside Submit list")
            // submitData suspends while the adapter processes this page.
            carouselAdapter.submitData(collectionProductsList)
        }
    }

    suspend fun collect() {
        // This suspends for as long as the flow keeps emitting.
        fragment.viewModel.productFlow.collect(RelatedProductsSubmitter(fragment))
    }

    private class RelatedProductsSubmitter(private val fragment: ProductDetailFragment) : FlowCollector<PagingData<ItemPosition>> {
        override suspend fun emit(value: PagingData<ItemPosition>) {
            val binding = fragment.binding
            val grid = binding.productsView
            // The adapter is checked on every page, so pages emitted before the grid adapter
            // exists are skipped.
            if (grid.gridAdapter != null) {
                Logger.log("Base Library", "Inside Submit Grid")
                grid.gridAdapter!!.submitData(value)
            }
        }
    }
}
