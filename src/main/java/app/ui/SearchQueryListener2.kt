/*
 * Filters a fixed option list on each change of the search text and pushes the matches into the
 * adapter, making the result list visible every time.
 */
package app.ui

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import app.base.SimpleListAdapter
import com.lantaren.app877.network.models.checkoutFields.MultipleOptionData

class SearchQueryListener2(
    val titleDescCheckoutField: RecyclerView,
    val multipleSearchList: ArrayList<MultipleOptionData>,
    val resultListCallback: SimpleListAdapter<MultipleOptionData>
) : SearchView.OnQueryTextListener {
    override fun onQueryTextSubmit(query: String?): Boolean {
        return false
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        titleDescCheckoutField.visibility = View.VISIBLE
        val filteredList = ArrayList<MultipleOptionData>() // Initialize an empty list

        for (item in multipleSearchList) {
            // Matching is a case-sensitive substring test; a null or empty query matches every
            // item, so the full list is shown.
            if (item.name.contains(newText.orEmpty(), ignoreCase = false)) {
                filteredList.add(item)
            }
        }
        resultListCallback.updateItems(filteredList)


        // Returning false from both callbacks leaves SearchView's default handling in place.
        return false
    }
}
