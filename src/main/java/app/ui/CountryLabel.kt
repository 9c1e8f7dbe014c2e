/*
 * Composable label that shows the country field text. The text is read through the shipping
 * fragment's resources on each composition and drawn in the warm_grey_two color, with normal
 * weight and the default app font family.
 */
package app.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.lantaren.app877.R
import app.utils.AppFonts

class CountryLabel(
    private val fragment: ShippingDetailsFragment
) {

    @Composable
    operator fun invoke() {
        Text(
            text = fragment.getString(R.string.country),
            color = androidx.compose.ui.res.colorResource(R.color.warm_grey_two),
            fontWeight = FontWeight.Normal,
            fontFamily = AppFonts.defaultFontFamily
        )
    }
}
