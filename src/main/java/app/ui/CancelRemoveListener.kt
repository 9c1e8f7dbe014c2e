package app.ui

import android.content.DialogInterface

/** "No" on the cart's remove dialog: keeps the row. */
class CancelRemoveListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
