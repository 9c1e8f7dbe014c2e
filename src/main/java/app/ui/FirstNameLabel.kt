package app.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.fragment.app.Fragment
import com.lantaren.app877.R
import app.utils.AppFonts

/**
 * First-name field label of the shipping and edit-profile forms, read through the fragment's
 * resources each time it is composed.
 */
class FirstNameLabel(
    private val fragment: Fragment
) {

    @Composable
    operator fun invoke() {
        Text(
            text = fragment.getString(R.string.fname_name),
            fontWeight = FontWeight.Normal,
            fontFamily = AppFonts.defaultFontFamily
        )
    }
}
