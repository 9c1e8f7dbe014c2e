/*
 * Composable that shows the new-password label as semi-bold text in the app's default font,
 * reading the string through the host fragment on each composition.
 */
package app.ui

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import app.utils.AppFonts
import com.lantaren.app877.R

class NewPasswordContent(
    private val host: ChangePasswordFragment
) {
    @Composable
    operator fun invoke() {
        val value = host.getString(R.string.new_password)

        Text(
            text = value,
            fontWeight = FontWeight.SemiBold,
            fontFamily = AppFonts.defaultFontFamily
        )
    }
}
