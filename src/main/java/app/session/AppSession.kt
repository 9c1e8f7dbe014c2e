package app.session

import android.content.Context
import app.model.ItemPosition
import com.lantaren.app877.network.models.asyncDashboard.Value

/**
 * The screen a product paging source loads for: gives the store's stock format with a Context,
 * and is told what each page brought.
 */
interface AppSession {
    fun getStockFormatData(): Pair<String, Context>

    /** The products of the page just loaded; null after a failed load. */
    fun updateRelatedProducts(products: List<Value>?)

    fun onItemsLoaded(items: List<ItemPosition>)

    /** Whether the page just loaded left the list empty. */
    fun setEmptyState(isEmpty: Boolean) {}

    fun showNoInternet() {}
}
