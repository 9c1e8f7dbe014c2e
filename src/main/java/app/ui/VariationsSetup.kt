/*
 * Sets a starting value on each variation attribute of the product, then builds the variation list
 * in rvVariations, or hides that list when there are no attributes. The value comes from the
 * comma-separated addedProductAttributes string when that string is non-empty, otherwise from the
 * product's default_attributes. The choose_option_ string is the fallback. The same
 * pickedAttribute holder goes both to the row binder and to an observer of the shared view model's
 * title, so both act on one selection. That observer is registered even when the list is hidden.
 */
package app.ui

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager

import app.base.SimpleListAdapter
import com.lantaren.app877.R
import com.lantaren.app877.databinding.ProductDetailBinding
import kotlin.jvm.internal.Ref
import app.utils.Logger
import app.viewmodel.ProductViewModel

// Applies the default selection to each variation attribute and shows the variation list.
internal class VariationsSetup(
    private val fragment: ProductDetailFragment
) : () -> Unit {
    override fun invoke() {
        // This cast throws ClassCastException if the fragment's view model is of any other type.
        val usedSkus = fragment.viewModel as ProductViewModel
        Logger.log(ProductDetailFragment::class.java.getName(), "Array of attributes is ----------------------" + usedSkus.variantRows)
        // One holder is shared by the click listener and the selection observer. It is the
        // fragment's, so the attribute being picked is still known when the detail view is made
        // again on the way back from the option list.
        var newLoc = fragment.pickedAttribute
        val variationAttribute = usedSkus.getVariationAttributes()
        if (!variationAttribute.isEmpty()) {
            for (attribute in variationAttribute) {
                // When this string is non-empty it takes over completely: product defaults are not
                // consulted for any attribute.
                if (usedSkus.addedProductAttributes.length > 0) {
                    var selected = false
                    // Entries take the form name:value. With "Color: Red,Size:M", an attribute
                    // named color matches case-insensitively and gets "Red" after trimming. If
                    // several entries match, the last one wins.
                    for (options in usedSkus.addedProductAttributes.split(",")) {
                        val parts = options.split(":")
                        if (parts.isEmpty()) continue
                        if (attribute.name.toString().equals(parts.first().trim().toString(), true)) {
                            // An entry without a colon has one part, so parts[1] throws. The
                            // exception is caught and printed, selected still becomes true, and
                            // the attribute keeps its earlier value.
                            try {
                                val iterator = parts[1].trim().toString()
                                attribute.defaultSelectedValue = iterator
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            selected = true
                        }
                    }
                    if (!selected) {
                        val val1 = fragment.getString(R.string.choose_option_)
                        attribute.defaultSelectedValue = val1
                    }
                    // Skips the default_attributes branch below for this attribute.
                    continue
                }
                val defaultAttributes = usedSkus.product.default_attributes
                if (defaultAttributes != null && !defaultAttributes.isEmpty()) {
                    var matched = false
                    val field = usedSkus.product.default_attributes!!
                    for (defaultAttribute in field) {
                        // Unlike the case-insensitive match above, names here must be equal
                        // exactly. A matching default with a null option still falls back to
                        // choose_option_.
                        if (attribute.name == defaultAttribute.name) {
                            val option: String? = defaultAttribute.option
                            val option2: String = option ?: fragment.getString(R.string.choose_option_)
                            attribute.defaultSelectedValue = option2
                            matched = true
                        }
                    }
                    if (!matched) {
                        val val2 = fragment.getString(R.string.choose_option_)
                        attribute.defaultSelectedValue = val2
                    }
                } else {
                    val val3 = fragment.getString(R.string.choose_option_)
                    attribute.defaultSelectedValue = val3
                }
            }
            (fragment.binding as ProductDetailBinding).rvVariations.setVisibility(View.VISIBLE)
            // The binder gets the same holder that the observer receives at the end, so a pick
            // made in the list is visible to the observer.
            val variationClickListener = VariationItemBinder(newLoc, fragment)
            // The adapter is kept on the fragment and wraps the attribute objects just updated, so
            // the rows show those starting values.
            fragment.attributeAdapter = SimpleListAdapter(R.layout.layout_item_variation, variationAttribute, variationClickListener)
            val recyclerView = (fragment.binding as ProductDetailBinding).rvVariations
            recyclerView.setLayoutManager(LinearLayoutManager(fragment.requireContext()))
            recyclerView.setAdapter(fragment.attributeAdapter)
            // Turns off nested scrolling for this list inside any scrolling parent.
            recyclerView.setNestedScrollingEnabled(false)
        } else {
            (fragment.binding as ProductDetailBinding).rvVariations.setVisibility(View.GONE)
        }
        // Tied to the view lifecycle, so the observer is removed when the view is destroyed, and
        // each run adds a fresh one.
        fragment.sharedViewModel.title.observe(fragment.getViewLifecycleOwner(), AttributeSelectionObserver(variationAttribute, fragment, newLoc))
    }
}
