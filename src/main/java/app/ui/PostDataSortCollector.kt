package app.ui

import androidx.paging.PagingData
import com.lantaren.app877.databinding.FragmentCustomPostComposeListBinding
import kotlinx.coroutines.flow.FlowCollector

class PostDataSortCollector(private val owner: CustomPostComposeListFragment):FlowCollector<PagingData<*>>   {
    /**
     * Hands each new PagingData to the adapter. A newer emission replaces the one shown before.
     */
    override suspend fun emit(value: PagingData<*>) {
        (owner.binding as FragmentCustomPostComposeListBinding).adapter.submitData(value)
    }
}
