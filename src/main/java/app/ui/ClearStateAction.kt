/*
 * Calls onConfirm on the owner's dismissListener when invoked, and does nothing when no listener
 * is set.
 */
package app.ui

class ClearStateAction(
    private val owner: ScreenBottomSheetFragment
) : () -> Unit {
    override fun invoke() {
        owner.dismissListener?.onConfirm()
    }
}
