/*
 * Dismisses the bottom sheet first, then calls onConfirm on its dismiss listener if one is set.
 */
package app.ui

class DialogDismissAction(private val dialog: ScreenBottomSheetFragment) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
        dialog.dismissListener?.onConfirm()
    }
}
