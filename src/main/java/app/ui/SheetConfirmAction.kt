package app.ui

class SheetConfirmAction(
    private val sheet: LanguageSheetFragment
) : () -> Unit {
    override fun invoke() {
        // Unlike the dismiss action, this does not close the sheet itself.
        sheet.dismissListener?.onConfirm()
    }
}
