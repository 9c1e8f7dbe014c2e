/*
 * Shows the fragment's email string resource as a Compose Text at normal weight in the app's
 * default font family.
 */
package app.ui

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

import com.lantaren.app877.R

import app.utils.AppFonts

// Label showing the e-mail caption in the app font.
internal class EmailLabelContent2(
    private val fragment: EmailFragment
) {

    @Composable
    operator fun invoke() {
        val string10: String = fragment.getString(R.string.email)
        // Despite its name, this holds the font family passed as fontFamily, not a colour.
        val textColor10: FontFamily = AppFonts.defaultFontFamily
        val fontWeight5: FontWeight = FontWeight.Normal
        Text(string10, fontWeight = fontWeight5, fontFamily = textColor10)
    }
}
