/*
 * Filters the options each time the search text changes and shows the matches in the recycler
 * view. Submitting the query does nothing extra.
 */
package app.ui

import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.lantaren.app877.network.models.checkoutFields.MultipleOptionData
import app.base.SimpleListAdapter

class SearchQueryListener(
    private val recyclerView: RecyclerView,
    private val options: ArrayList<MultipleOptionData>,
    private val resultCallback: SimpleListAdapter<MultipleOptionData>
) : SearchView.OnQueryTextListener {
    override fun onQueryTextSubmit(query: String?): Boolean = false

    override fun onQueryTextChange(newText: String?): Boolean {
        recyclerView.visibility = View.VISIBLE
        val filtered = ArrayList<MultipleOptionData>()
        for (option in options) {
            // The match is a case-sensitive substring test, and a null query matches every option.
            if (option.name.contains(newText ?: "")) {
                filtered.add(option)
            }
        }
        resultCallback.updateItems(filtered)
        // Returning false lets the SearchView apply its default handling.
        return false
    }
}
