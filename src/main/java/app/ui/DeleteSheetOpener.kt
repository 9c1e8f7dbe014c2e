/*
 * Opens a bottom sheet in its delete mode and wires its confirmation to the profile screen's
 * account deletion.
 */
package app.ui

import android.os.Bundle

internal class DeleteSheetOpener(
    private val fragment: ProfileFragment2
) : Function0<Unit> {
    override fun invoke() {
        // Create and show the bottom sheet dialog fragment
        val bottomSheetFragment = ScreenBottomSheetFragment()
        // The arguments are attached before show() so the sheet can read the "delete" screen key
        // when it is created.
        val args = Bundle()
        args.putString("bottom_sheet_screen", "delete")
        bottomSheetFragment.arguments = args
        bottomSheetFragment.show(
            fragment.requireActivity().supportFragmentManager, bottomSheetFragment.tag
        )
        // Confirming the sheet routes to this listener, which holds the profile fragment.
        bottomSheetFragment.dismissListener = DeleteAccountListener(fragment)
    }

}
