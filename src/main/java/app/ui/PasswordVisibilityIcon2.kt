/*
 * Shows the hide icon while the password is visible and the show icon otherwise; reading the
 * caller's MutableState during composition makes the icon recompose whenever that state changes.
 */
package app.ui

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.painterResource
import com.lantaren.app877.R

@Composable
fun PasswordVisibilityIcon2(passwordVisible: MutableState<Boolean>) {
    Image(
        painter = painterResource(
            id = if (passwordVisible.value) {
                R.drawable.ic_password_hide
            } else {
                R.drawable.ic_password_show
            }
        ),
        contentDescription = ""
    )
}
