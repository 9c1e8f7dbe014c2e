/*
 * Compose content lambda that emits the localized re-enter-new-password label in the app's default
 * font.
 */
package app.ui

import androidx.compose.runtime.Composer
import app.utils.AppFonts
import com.lantaren.app877.R

class ReEnterPasswordContent(
    val fragment: ChangePasswordFragment
): Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Emits the label unless both the changed flags and the composer allow skipping, in which
        // case the whole group is skipped.
        if ((changed and 0xB) != 0x2 || !composer.skipping) {
            // Label text
            l0.m5_2.b(fragment.getString(R.string.re_enter_new_password), fontWeight = k2.b0_2.q, fontFamily = AppFonts.defaultFontFamily)
        } else {
            composer.skipToGroupEnd()
        }
    }
}
