/*
 * Callback that writes a string into the EditText, then passes it to onChange.
 */
package app.ui

import android.widget.EditText

class EditTextBinder(
    val editText: EditText,
    val onChange: (String) -> Unit
) : (String) -> Unit {
    override fun invoke(data: String) {
        editText.setText(data)
        onChange(data)
    }
}
