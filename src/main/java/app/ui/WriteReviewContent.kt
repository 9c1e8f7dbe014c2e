/*
 * Composable header for the write-a-review screen: it reads the string resource through the
 * fragment and shows it semi-bold in the default font.
 */
package app.ui

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import app.utils.AppFonts
import com.lantaren.app877.R

class WriteReviewContent(
    private val fragment: WriteReviewFragment
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val text = fragment.getString(R.string.writeareview)
        Text(text = text, fontWeight = FontWeight.SemiBold, fontFamily = AppFonts.defaultFontFamily)
    }
}
