/*
 * Notifies the sheet's dismiss listener of confirmation, without dismissing the sheet itself.
 */
package app.ui

class SheetConfirmAction(
    private val sheet: ScreenBottomSheetFragment
) : () -> Unit {
    override fun invoke() {
        sheet.dismissListener?.onConfirm()
    }
}
