/*
 * Shows the bottom sheet in its logout mode from the activity's fragment manager. It then attaches
 * a LogoutSheetListener bound to the given name and login states and to this fragment.
 */
package app.ui

import android.os.Bundle
import androidx.compose.runtime.MutableState

class LogoutSheetOpener(
    private val nameState: MutableState<String>,
    private val loggedInState: MutableState<Boolean>,
    private val fragment: ProfileFragment2
) : () -> Unit {
    override fun invoke() {
        val sheet = ScreenBottomSheetFragment()
        val args = Bundle()
        args.putString("bottom_sheet_screen", "logout")
        sheet.arguments = args
        sheet.show(
            fragment.requireActivity().supportFragmentManager,
            sheet.tag
        )
        sheet.dismissListener = LogoutSheetListener(nameState, loggedInState, fragment)
    }
}
