package app.ui

import android.view.View
import com.google.android.material.textfield.TextInputEditText

/** A date field of the additional checkout fields: a tap, or focus, opens the date picker for [input]. */
class DateClickListener(
    private val fragment: AdditionalFieldsFragment,
    private val input: TextInputEditText,
    private val onDataInput: (String) -> Unit
) : View.OnClickListener, View.OnFocusChangeListener {
    override fun onClick(v: View?) = fragment.showDatePicker(TextInputBinder(input, onDataInput))

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) onClick(v)
    }
}
