/*
 * Submits each paging emission of ItemPosition items to the page view in the fragment's binding.
 */
package app.ui

import androidx.paging.PagingData
import app.model.ItemPosition
import kotlinx.coroutines.flow.FlowCollector

class RelatedBlogsCollector(private val fragment: DetailFragment) : FlowCollector<PagingData<ItemPosition>> {
    override suspend fun emit(value: PagingData<ItemPosition>) {
        fragment.binding.amsPageView.submitData(value)
    }
}
