package com.obvomex.baselibrary.language

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.compose.ui.platform.ComposeView
import com.obvomex.baselibrary.titlebar.AMSTitleBar

/** The language screen: a title bar over the compose area its host fills with the language list. */
class AMSLanguageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    val amsTitleBar = AMSTitleBar(context)
    val amsComposeView = ComposeView(context)

    init {
        orientation = VERTICAL
        addView(amsTitleBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(amsComposeView, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
    }
}
