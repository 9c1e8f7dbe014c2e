package app.utils

import android.content.Context
import android.widget.Toast

/** The app's short messages: an android Toast, for the caller to show. */
object ToastUtils {

    @JvmStatic
    @JvmOverloads
    fun makeToast(context: Context, message: CharSequence?, duration: Int = Toast.LENGTH_SHORT): Toast =
        Toast.makeText(context, message, duration)
}
