/*
 * Composable label for the last-name field. The text is read from the shipping fragment's
 * resources on each composition and drawn with Text's default color, normal weight and the app's
 * default font family.
 */
package app.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.lantaren.app877.R
import app.utils.AppFonts

class LastNameLabel(
    private val fragment: ShippingDetailsFragment
) {

    @Composable
    operator fun invoke() {
        Text(
            text = fragment.getString(R.string.lname_name),
            fontWeight = FontWeight.Normal,
            fontFamily = AppFonts.defaultFontFamily
        )
    }
}
