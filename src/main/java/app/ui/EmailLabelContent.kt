/*
 * Builds composable content that draws the fragment's email string as a Text, using the app's
 * default font family.
 */
package app.ui

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import app.utils.AppFonts
import com.lantaren.app877.R

fun emailLabelContent(fragment: EmailFormFragment): @Composable () -> Unit = {
    Text(
        text = fragment.getString(R.string.email),
        fontWeight = k2.b0_2.q,
        fontFamily = AppFonts.defaultFontFamily
    )
}
