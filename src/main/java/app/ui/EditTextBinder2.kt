/*
 * Writes a string into the text field, then passes the same string to the change callback.
 */
package app.ui

import com.google.android.material.textfield.TextInputEditText

internal class EditTextBinder2(
    private val editText: TextInputEditText,
    private val onChange: (String) -> Unit
) : Function1<String, Unit> {
    override fun invoke(text: String) {
        // setText also fires any TextWatchers on the field before onChange runs.
        editText.setText(text)
        onChange(text)
    }
}
