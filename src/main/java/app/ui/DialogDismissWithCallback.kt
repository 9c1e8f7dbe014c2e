/*
 * Dismisses the bottom sheet first, then reports cancellation to its listener if one is set.
 */
package app.ui

class DialogDismissWithCallback(
    private val dialog: ScreenBottomSheetFragment
) : () -> Unit {

    override fun invoke() {
        dialog.dismiss()
        dialog.dismissListener?.onCancel()
    }
}
