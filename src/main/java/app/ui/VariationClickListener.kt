/*
 * When an attribute label is tapped, it stores the label text in the shared ref and creates a
 * VariationSelectionFragment titled with that text. It then narrows the attribute's options using
 * the variant rows and publishes them, with the variation's default value, through the shared view
 * model before showing the fragment.
 */
package app.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.lantaren.app877.network.models.asyncDashboard.Attribute
import kotlin.jvm.internal.Ref
import java.util.ArrayList

// Opens the option sheet for the tapped attribute, offering only the options
// that still match the attributes selected so far
class VariationClickListener(
    private val selectedLabel: Ref.ObjectRef<String>,
    private val label: TextView,
    private val owner: ProductDetailFragment,
    private val variation: Attribute
) : View.OnClickListener {

    override fun onClick(view: View) {
        val selectedLabel = selectedLabel
        val newFragment = VariationSelectionFragment()
        // Writing into the ref lets the code that created this listener see which attribute was
        // opened.
        selectedLabel.element = label.text.toString()
        val args = Bundle()
        args.putString("title", selectedLabel.element)
        newFragment.arguments = args

        val viewModel = owner.viewModel
        val currentAttributeName = label.text.toString()
        val availableVariation =
            viewModel.getVariationAttributes()
                .filter { it.name == currentAttributeName }

        // If no attribute matches the label's name, the list is empty.
        val filteredVariations: MutableList<String> = if (availableVariation.isNotEmpty()) {
            val first = availableVariation.first()
            val selectedAttributes = viewModel.selectedAttributes
            // With nothing selected yet, every option is offered, and the attribute's own list
            // object is returned as is.
            if (selectedAttributes.isEmpty()) {
                first.options as ArrayList<String>
            } else {
                var filteredRows: List<Map<String, Any>> = viewModel.variantRows
                // The current attribute's own selection is skipped so the user can still switch
                // it. For example, with sizes [S, M, L], Color=Red selected, and Red rows only for
                // S and L, the result is [S, L].
                selectedAttributes.forEach { (attrName, attrValue) ->
                    if (attrName != currentAttributeName) {
                        filteredRows = filteredRows.filter { it[attrName] == attrValue }
                    }
                }
                // The options are copied so that removing entries leaves the attribute's own
                // options untouched.
                val options = (first.options as ArrayList<String>).toMutableList()
                val iterator = options.listIterator()
                while (iterator.hasNext()) {
                    val option = iterator.next()
                    // Only this attribute's column of a row is checked.
                    val valueExists =
                        filteredRows.any { map -> map[currentAttributeName] == option }
                    if (!valueExists) {
                        iterator.remove()
                    }
                }
                options
            }
        } else {
            mutableListOf<String>()
        }

        owner.sharedViewModel.imagesAndTitle.value = Pair(
            filteredVariations,
            variation.defaultSelectedValue!!
        )
        owner.showFragment(newFragment)
    }
}
