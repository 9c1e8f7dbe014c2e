/*
 * Closes the given sheet, then notifies its dismiss listener if one is set.
 */
package app.ui

internal class BottomSheetDismisser(private val sheet: ScreenBottomSheetFragment) : Function0<Unit> {
    override fun invoke() {
        sheet.dismiss()
        sheet.dismissListener?.onConfirm()
    }
}
