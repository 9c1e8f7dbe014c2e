/*
 * Draws an enabled, non-error outlined text-field border whose focused and unfocused colours both
 * come from one colour style, so focus never changes its colour.
 */
package com.obvomex.baselibrary.forgotPassword

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import model.AlphaColorStyle
import util.toColor

@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun ForgotPasswordActionContent(
    interactionSource: MutableInteractionSource,
    colorStyle: AlphaColorStyle?
) {


    // Draws only the border; interactionSource supplies the focus state that chooses between the
    // two identical colours.
    TextFieldDefaults.BorderBox(
        enabled = true,
        isError = false,
        interactionSource = interactionSource,
        colors = TextFieldDefaults.outlinedTextFieldColors(
            focusedBorderColor = colorStyle.toColor(),
            unfocusedBorderColor = colorStyle.toColor()
        ),
    )
}
