/*
 * Sets the given text on the wrapped TextInputEditText first, then passes the same text to the
 * onTextChanged callback.
 */
package app.ui

import com.google.android.material.textfield.TextInputEditText

// Helper class για το TextInputEditText
class TextInputBinder(
    private val editText: TextInputEditText,
    private val onTextChanged: (String) -> Unit
) : (String) -> Unit {
    override fun invoke(text: String) {
        editText.setText(text)
        onTextChanged(text)
    }
}
