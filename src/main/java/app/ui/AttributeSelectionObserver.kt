/*
 * Reacts to a newly selected attribute value on the product detail screen. It writes the value
 * onto the matching attribute and records it in the view model's selectedAttributes list and in
 * that list's joined string copy. It then refreshes the attribute adapter and filters variations
 * again when validation passes. The attribute name is read from a shared reference at each change,
 * so the value the caller last stored there decides which attribute is updated.
 */
package app.ui

import androidx.lifecycle.Observer
import app.viewmodel.ProductViewModel
import com.lantaren.app877.network.models.asyncDashboard.Attribute
import kotlin.jvm.internal.Ref

class AttributeSelectionObserver(
    private val attributes: ArrayList<Attribute>,
    private val fragment: ProductDetailFragment,
    private val attributeName: Ref.ObjectRef<String>
): Observer<Any?> {
    override fun onChanged(selectedValue: Any?) {
        val selectedValue = selectedValue as String?
        // Filter attributes by name
        val matchingAttributes = attributes.filter { it.name == attributeName.element }

        // Update filtered attributes
        if (matchingAttributes.isNotEmpty()) {
            val attribute = matchingAttributes.first()
            // Only the first attribute with that name is updated, and a null selected value throws
            // here.
            attribute.defaultSelectedValue = selectedValue!!

            // if viewmodel have this already, then updated it
            val existingPair = (fragment.viewModel as ProductViewModel).selectedAttributes.filter {
                it.first == attribute.name.toString()
            }
            // The first existing pair for this name is dropped before the new one is added, so
            // re-selecting a value replaces the old entry instead of adding a second one.
            if (existingPair.isNotEmpty()) {
                (fragment.viewModel as ProductViewModel).selectedAttributes.remove(existingPair[0])
            }
            // updated viewmodel
            (fragment.viewModel as ProductViewModel).selectedAttributes.add(
                Pair(attribute.name.toString(), selectedValue)
            )
            // Kept as the choices made so far, which VariationsSetup applies again to a new view.
            (fragment.viewModel as ProductViewModel).addedProductAttributes =
                (fragment.viewModel as ProductViewModel).selectedAttributes.joinToString(",") { "${it.first}:${it.second}" }
            fragment.attributeAdapter?.updateItems((fragment.viewModel as ProductViewModel).product.attributes!!)

            val validation = (fragment.viewModel as ProductViewModel).validateAttributes(fragment.requireContext())
            val triple = validation
            // filterVariations runs only when the first validation value is true. Otherwise the
            // selection is stored, but the variations are left as they were.
            if (triple.first) {
                // check variation data
                fragment.filterVariations(0,triple.third,
                    (fragment.viewModel as ProductViewModel).variantRows)
            }
        }
    }
}
