package app.ui

import android.widget.AdapterView

/** A dropdown checkout field: the picked option's text goes to [onDataInput]. */
class DropdownItemClickListener(private val onDataInput: (String) -> Unit) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>, view: android.view.View?, position: Int, id: Long) {
        onDataInput(parent.getItemAtPosition(position).toString())
    }
}
