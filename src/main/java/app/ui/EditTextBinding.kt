/*
 * Puts each received string into the edit text, then hands that same string to onTextChanged.
 */
package app.ui

import com.google.android.material.textfield.TextInputEditText

class EditTextBinding(
    private val editText: TextInputEditText,
    private val onTextChanged: (String) -> Unit
) : kotlin.jvm.functions.Function1<String, Unit> {

    override fun invoke(t: String) {
        editText.setText(t)
        onTextChanged(t)
    }
}
