/*
 * Closes the bottom sheet, then notifies its dismissListener if one is set.
 */
package app.ui

class DismissDialogAction(private val dialog: ScreenBottomSheetFragment) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
        dialog.dismissListener?.onDismiss()
    }
}
