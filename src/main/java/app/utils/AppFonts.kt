package app.utils

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.lantaren.app877.R

/** The app's typeface, Axiforma: regular text, and bold for the heavier weights. */
object AppFonts {

    val defaultFontFamily = FontFamily(
        Font(R.font.axiforma_regular, FontWeight.Normal),
        Font(R.font.axiforma_bold, FontWeight.Bold)
    )
}
