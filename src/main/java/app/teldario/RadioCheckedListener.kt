package app.teldario

import android.widget.CompoundButton
import app.teldario.model.TeldaRioItem

/** Keeps one store's radio checked at a time and reports the checked store. */
class RadioCheckedListener(private val adapter: TeldaRioAdapter, private val item: TeldaRioItem) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        if (!isChecked) return
        adapter.selectedRadio?.takeIf { it !== button }?.isChecked = false
        adapter.selectedRadio = button as android.widget.RadioButton
        adapter.onItemClick(item)
    }
}
