package app.ui

import android.widget.CompoundButton

/** A checkbox checkout field: reports "1" when ticked and "" when not. */
class CheckboxListener(private val onDataInput: (String) -> Unit) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        onDataInput(if (isChecked) "1" else "")
    }
}
