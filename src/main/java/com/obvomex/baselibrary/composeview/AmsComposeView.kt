package com.obvomex.baselibrary.composeview

import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.AbstractComposeView
import model.ColorStyle
import util.toBrush

/** Paints a section's background, a solid colour or a gradient, behind the views laid over it. */
class AmsComposeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractComposeView(context, attrs, defStyleAttr) {

    private var brush by mutableStateOf<Brush?>(null)

    /** Sets the theme colour or gradient to paint. */
    fun applyBackground(background: ColorStyle?) {
        brush = background.toBrush()
    }

    fun setBackgroundColors(background: ColorStyle?) = applyBackground(background)

    @Composable
    override fun Content() {
        val current = brush
        Box(if (current == null) Modifier.fillMaxSize() else Modifier.fillMaxSize().background(current))
    }
}
