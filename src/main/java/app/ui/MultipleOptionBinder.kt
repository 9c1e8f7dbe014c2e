/*
 * Binds one multiple-choice option to its list row by labelling a checkbox, restoring its saved
 * selection and attaching a toggle handler.
 */
package app.ui

import android.view.View
import android.widget.CheckBox
import com.lantaren.app877.R
import com.lantaren.app877.network.models.checkoutFields.MultipleOptionData

internal class MultipleOptionBinder(
    private val options: ArrayList<MultipleOptionData>
) : Function4<Int, MultipleOptionData, List<Any?>, View, Unit> {
    override fun invoke(index: Int, data: MultipleOptionData, list: List<Any?>, view: View) {
        val checkbox = view.findViewById<CheckBox>(R.id.check_box)
        checkbox.text = data.name // Set checkbox label
        // The state is restored before the listener is attached, so this assignment does not
        // trigger the toggle handler.
        checkbox.isChecked = data.isSelected // Initialize checkbox state

        // Handle checkbox toggles
        checkbox.setOnCheckedChangeListener(
            CheckBoxListener(
                options,
                checkbox
            )
        )
    }

}
