/*
 * Composable icon for a password visibility toggle: on each composition it reads the shared
 * Boolean state and shows the hide drawable when true, the show drawable when false.
 */
package app.ui

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.painterResource
import com.lantaren.app877.R

class PasswordToggleIconContent(private val visibilityState: MutableState<Boolean>) :
    @Composable
    () -> Unit {
    @Composable
    override fun invoke() {
        Image(
            painter = painterResource(
                if (visibilityState.value) R.drawable.ic_password_hide else R.drawable.ic_password_show
            ),
            contentDescription = ""
        )
    }
}
