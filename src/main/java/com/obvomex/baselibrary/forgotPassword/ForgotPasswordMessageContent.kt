/*
 * Stacks an empty Text, coloured from an optional alpha colour style, under the caller's content
 * inside a Box.
 */
package com.obvomex.baselibrary.forgotPassword

import android.graphics.Color
import androidx.compose.foundation.layout.Box
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.core.graphics.ColorUtils
import androidx.compose.ui.graphics.Color as ComposeColor
import kotlin.math.roundToInt
import model.AlphaColorStyle

@Composable
internal fun ForgotPasswordMessageContent(
    style: TextStyle,
    messageColorStyle: AlphaColorStyle?,
    content: @Composable () -> Unit
) {

    Box {
        // Text colour from the style's hex value and alpha; falls back when either is missing or unparsable
        val color = run {
            if (messageColorStyle != null) {
                val alpha = messageColorStyle.alpha
                if (alpha != null && messageColorStyle.hexColor != null) {
                    try {
                        // Alpha is a 0–1 fraction; for example, 0.5f × 255 = 127.5, which rounds
                        // to 128.
                        val actualAlpha = (alpha * 255f).roundToInt()
                        // setAlphaComponent overwrites the parsed colour's alpha byte, so any
                        // alpha written in the hex string is ignored.
                        val returnColor = androidx.compose.ui.graphics.Color(
                            ColorUtils.setAlphaComponent(Color.parseColor(messageColorStyle.hexColor), actualAlpha)
                        )
                        return@run returnColor
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            ComposeColor.White
        }

        Text(text = "", style = style.copy(color = color))

        content()
    }
}
