package app.ui

import androidx.paging.PagingData
import app.utils.printLog
import kotlinx.coroutines.flow.FlowCollector

internal class RelatedProductsCollector(private val fragment: ProductDetailsFragment) : FlowCollector<PagingData<ProductResponse>> {
    override suspend fun emit(value: PagingData<ProductResponse>) {
        val collectionProductsList = value
        val binding = fragment.binding
        val carouselAdapter = binding.relatedProductsView.postListAdapter
        // Emissions that arrive while the carousel has no adapter are dropped, not queued.
        if (carouselAdapter != null) {
            printLog("Base Library", "Inside Submit list")
            carouselAdapter.submitData(collectionProductsList)
        }
    }

}
