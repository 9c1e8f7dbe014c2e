/*
 * Shows product filter options and turns the user's choices into a query string for product
 * searches. The binding is built only after the required child views are found. `onViewCreated`
 * then registers the fragment as listener on the filter view and title bar, and observes the
 * activity-scoped cart view model's products to refill the filter list. When filters are applied,
 * the selected child ids are joined per parent into `&filter[id]=...` segments and posted with the
 * raw selections to `cartViewModel.searchResults`, and the fragment then leaves through a back
 * press. `populateFilters` offers a second way to fill the list from
 * `cartViewModel.selectedItems`.
 */
package app.ui

import app.utils.KoinHelper
import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.activityViewModels
import androidx.viewbinding.ViewBindings
import com.obvomex.baselibrary.posts.AMSFilterComposeView
import com.obvomex.baselibrary.titlebar.AMSTitleBar
import com.lantaren.app877.R
import app.base.BaseFragment
import com.lantaren.app877.databinding.FilterBinding

import app.filters.FilterItem
import app.filters.FilterListener
import app.network.api.ApiService
import app.repository.ProductListRepository
import com.obvomex.baselibrary.titlebar.TitleBarListener
import app.viewmodel.CartViewModel
import app.viewmodel.ProductListViewModel2

class FilterFragment : BaseFragment<ProductListViewModel2, FilterBinding, ProductListRepository>(), FilterListener,
    TitleBarListener {

    /**
     * Scoped to the host activity, so the products observed here and the `searchResults` written
     * here are the same instances other fragments of that activity use.
     */
    private val cartViewModel: CartViewModel by activityViewModels()

    companion object {
        const val NO_INDEX = 0
    }

    override fun getApp(): Application {
        return requireActivity().application
    }

    override fun onBackClicked(action: AMSTitleBar.TitleBarAction) {
        setTitleBarButton(action, this)
    }


    override fun getViewModelClass(): Class<ProductListViewModel2> {
        return ProductListViewModel2::class.java
    }


    override fun createRepository(): ProductListRepository {
        // The service comes from `KoinHelper.get` and is cast; a lookup returning another type
        // throws `ClassCastException` here.
        return ProductListRepository(KoinHelper.get(subscriptions) as ApiService)
    }

    /**
     * Required children are checked in layout order, and `missingId` tracks the one being checked
     * so the exception names it; e.g. if the title bar exists but the filter view does not, the
     * message names `filter_compose_view`.
     */
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FilterBinding {
        val view = inflater.inflate(R.layout.filter, container, false)
        // Id of the view that is checked next, reported if it is missing
        var missingId = R.id.ams_title_bar
        val titleBar = ViewBindings.findChildViewById<AMSTitleBar>(view, R.id.ams_title_bar)
        if (titleBar != null) {
            missingId = R.id.filter_compose_view
            val filterComposeView = ViewBindings.findChildViewById<AMSFilterComposeView>(
                view,
                R.id.filter_compose_view
            )
            if (filterComposeView != null) {
                return FilterBinding.bind(view)
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.filterComposeView.setFilterListener(this)
        binding.amsTitleBar.setTitleBarListener(this)
            binding.amsTitleBar.setTitleBarHeading(resources.getString(R.string.filter))


        // Each emission replaces the whole filter list with a mutable copy and redraws; tying the
        // observer to `viewLifecycleOwner` stops updates once the view is destroyed.
        cartViewModel.products.observe(viewLifecycleOwner) { result ->
            val filterComposeView = binding.filterComposeView
            filterComposeView.filterList = result.toMutableList()
            filterComposeView.updateView()
        }
    }

    override fun onTextChanged(text: String) {

    }

    override fun onActionClicked(action: AMSTitleBar.RightButton) {

    }

    /**
     * Parents with `selectedCount` of 0 are skipped; for others, `children` and each selected
     * child's `id` must be non-null or `!!` throws. Example: parent `pa_color` with children 12
     * and 15 selected gives `"[12, 15]"`, stripped to `"12,15"`, appending
     * `&filter[pa_color]=12,15`.
     */
    override fun onFiltersApplied(selectedFilters: List<FilterItem>) {
        var filtered = ""
        val selectedChildValues = mutableListOf<String>()

        for (item in selectedFilters) {
            if (item.selectedCount > 0) {
                for (childItem in item.children!!) {
                    if (childItem.isItemSelected) {
                        val uniqueID = childItem.id!!
                        selectedChildValues.add(uniqueID)
                    }
                }

                if (selectedChildValues.isNotEmpty()) {
                    val selectedIdsJson = selectedChildValues.toString()
                        .replace("[", "")
                        .replace("]", "")
                        .replace(" ", "") // Removing spaces
                    filtered += "&filter[${item.id}]=$selectedIdsJson"
                }

                // Cleared after each parent so its ids do not leak into the next parent's segment.
                selectedChildValues.clear()
            }
        }

        // The value is set before the back press, so observers get both the query string and the
        // raw selection list as the fragment leaves.
        cartViewModel.searchResults.value = Pair(filtered, selectedFilters)
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    /**
     * Each selected item becomes a parent `FilterItem` whose children come from its values, with
     * `term_id` turned into a string to match the `id` form read in `onFiltersApplied`.
     */
    fun populateFilters(){
        val selectedItemList = cartViewModel.selectedItems
        val convertedList = ArrayList<FilterItem>()
        for (response in selectedItemList) {
            val item = FilterItem()
            item.id = response.id
            item.label = response.label

            val children = ArrayList<FilterItem>()
            // `orEmpty` turns null values into a parent with no children instead of a crash.
            for (value in response.values.orEmpty()) {
                val child = FilterItem()
                child.label = value.label
                child.id = value.term_id.toString()
                children.add(child)
            }
            item.children = children

            convertedList.add(item)
        }
        val value = ArrayList<FilterItem>()
        val filterComposeView = binding.filterComposeView
        filterComposeView.filterList = convertedList.toMutableList()
        filterComposeView.updateView()
    }
}
