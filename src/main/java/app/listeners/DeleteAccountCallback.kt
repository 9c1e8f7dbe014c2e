package app.listeners

/** What the user chose on a ScreenBottomSheetFragment: its confirm button, its cancel button, or the sheet closing. */
interface DeleteAccountCallback {
    fun onConfirm()
    fun onCancel() {}
    fun onDismiss() {}
}
