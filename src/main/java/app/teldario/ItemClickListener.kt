package app.teldario

import android.view.View

/** A tap on a store's row checks its radio. */
class ItemClickListener(private val holder: TeldaRioAdapter.ItemHolder, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 0) holder.radioButton.isChecked = true
    }
}
