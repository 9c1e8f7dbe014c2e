/*
 * Draws the password visibility icon, showing the hide drawable while visibleState is true and the
 * show drawable otherwise. It reads visibleState.value, so it recomposes when the state changes.
 */
package app.ui

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.painterResource
import com.lantaren.app877.R

@Composable
fun PasswordVisibilityIcon(visibleState: MutableState<Boolean>) {
    Image(
        painter = painterResource(
            if (visibleState.value) R.drawable.ic_password_hide else R.drawable.ic_password_show
        ),
        contentDescription = ""
    )
}
