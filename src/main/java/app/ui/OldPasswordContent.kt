/*
 * Composable label content that shows the old-password string in normal weight with the app's
 * default font family. It skips drawing when the change flags and the composer allow it.
 */
package app.ui

import androidx.compose.material.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.text.font.FontWeight
import app.utils.AppFonts
import com.lantaren.app877.R

class OldPasswordContent(
    private val fragment: ChangePasswordFragment
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // Skip when nothing changed since the last composition
        if ((changed and 11) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // The text is read from fragment resources, so the fragment must be attached.
            Text(
                fragment.getString(R.string.old_password),
                fontWeight = FontWeight.Normal,
                fontFamily = AppFonts.defaultFontFamily
            )
        }
    }
}
