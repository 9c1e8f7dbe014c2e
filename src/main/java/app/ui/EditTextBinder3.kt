/*
 * Writes a value into the EditText, then passes the same value on to the change callback.
 */
package app.ui

import android.widget.EditText

class EditTextBinder3(
    private val field: EditText,
    private val onChange: (String) -> Unit
) : (String) -> Unit {
    override fun invoke(value: String) {
        field.setText(value)
        onChange(value)
    }
}
