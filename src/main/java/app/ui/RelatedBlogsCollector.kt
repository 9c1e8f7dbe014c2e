package app.ui

import androidx.paging.PagingData
import kotlinx.coroutines.flow.FlowCollector

/**
 * submitData suspends until a newer PagingData replaces this one.
 */
class RelatedBlogsCollector(private val fragment: DetailsFragment) : FlowCollector<PagingData<Any>> {
    override suspend fun emit(value: PagingData<Any>) {
        fragment.binding.relatedBlogs.submitData(value)
    }
}
