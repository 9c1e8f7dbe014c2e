/*
 * Dismisses the sheet, then tells its dismiss listener, if one is set, that it was cancelled.
 */
package app.ui

class DismissSheetAction(
    private val sheet: ScreenBottomSheetFragment
) : () -> Unit {
    override fun invoke() {
        sheet.dismiss()
        sheet.dismissListener?.onCancel()
    }
}
