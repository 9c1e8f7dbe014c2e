/*
 * Passes each PagingData emission to the fragment's mAdapter through the suspending submitData.
 */
package app.ui

import androidx.paging.PagingData
import kotlinx.coroutines.flow.FlowCollector

class MyOrdersCollector(private val fragment: MyOrdersFragment): FlowCollector<PagingData<Any>> {
    override suspend fun emit(value: PagingData<Any>) {
        fragment.mAdapter.submitData(value)
    }
}
