/*
 * Flow collector that passes each PagingData emitted by the flow to the fragment's post view
 * through submitPosts, and keeps no state of its own.
 */
package app.ui

import androidx.paging.PagingData
import app.model.ItemPosition
import com.lantaren.app877.databinding.PostListFragmentBinding
import kotlinx.coroutines.flow.FlowCollector

class PostDataSortCollector(private val owner: BlogListFragment):FlowCollector<PagingData<ItemPosition>>   {
    override suspend fun emit(value: PagingData<ItemPosition>) {
        (owner.binding as PostListFragmentBinding).postView.submitPosts(value)
    }
}
