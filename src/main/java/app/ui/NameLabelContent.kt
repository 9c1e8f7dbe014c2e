package app.ui

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import app.utils.AppFonts
import com.lantaren.app877.R

// Helper composable
@Composable
internal fun NameLabelContent(fragment: WriteReviewFragment) = Text(
    text = fragment.getString(R.string.Name),
    fontWeight = FontWeight.Medium,
    fontFamily = AppFonts.defaultFontFamily
)
