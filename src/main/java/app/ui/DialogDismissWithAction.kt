/*
 * Dismisses the bottom sheet first, then reports confirmation to its listener if one is set.
 */
package app.ui

class DialogDismissWithAction(
    private val dialog: ScreenBottomSheetFragment
) : () -> Unit {

    override fun invoke() {
        dialog.dismiss()
        dialog.dismissListener?.onConfirm()
    }
}
