/*
 * Renders the lname_name string from EditProfileFragment as text in normal weight with the app's
 * default font family, and skips that work when the composer allows.
 */
package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.ui.text.font.FontWeight
import app.utils.AppFonts
import com.lantaren.app877.R

class TitleComposable(private val fragment: EditProfileFragment) : (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changed: Int) {
        // When the masked change flags equal 2 and the composer is skipping, nothing is emitted
        // and the group is skipped to its end.
        if ((changed and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Read through the fragment, so the fragment must be attached when this runs.
            val string = fragment.getString(R.string.lname_name)
            l0.m5_2.b(
                string,
                null,
                0L,
                0L,
                null,
                FontWeight.Normal,
                AppFonts.defaultFontFamily,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                196608,
                0,
                130974
            )
        }
    }
}
