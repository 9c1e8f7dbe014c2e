package helpers

import android.text.method.PasswordTransformationMethod
import android.widget.EditText
import android.widget.ImageView
import com.lantaren.app877.R

/** A password field and the icon that shows or hides its text. */
class PasswordToggleHelper(val editText: EditText?, private val toggle: ImageView) {
    /** The icon offers the opposite of what the field shows: "hide" while the password is readable. */
    fun refreshIconState() {
        val hidden = editText?.transformationMethod is PasswordTransformationMethod
        toggle.setImageResource(if (hidden) R.drawable.ic_password_show else R.drawable.ic_password_hide)
    }
}
