package app.ui

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.text.font.FontWeight
import app.utils.AppFonts
import com.lantaren.app877.R
import kotlin.jvm.functions.Function2

/**
 * First-name label. getString needs the fragment attached to a context, or it throws
 * IllegalStateException.
 */
class FirstNameLabel(private val editProfileFragment: EditProfileFragment) : Function2<Composer, Int, Unit>{
    @Composable
    override fun invoke(p1: Composer, p2: Int) {
        Text(
            text = editProfileFragment.getString(R.string.fname_name),
            fontFamily = AppFonts.defaultFontFamily,
            fontWeight = FontWeight.q
        )
    }
}
