package callbacks

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/**
 * Keeps an edge-to-edge screen's content clear of the system bars: pads the view by the insets of
 * [types] (a WindowInsetsCompat.Type mask; 1 is the status bars) and the navigation bar below.
 */
class InsetsListener(private val types: Int) : OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val top = insets.getInsets(types)
        val bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
        view.setPadding(view.paddingLeft, top.top, view.paddingRight, bottom.bottom)
        return insets
    }
}
