/*
 * Renders message.text as one Text in the given style, with no layout or logic of its own.
 */
package com.obvomex.baselibrary.forgotPassword

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import app.forgotpassword.ForgotPasswordState

@Composable
internal fun ForgotPasswordTitleContent(
    message: ForgotPasswordState,
    style: TextStyle
) {

    Text(text = message.text, style = style)

}
