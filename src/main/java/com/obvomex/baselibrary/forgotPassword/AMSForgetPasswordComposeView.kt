package com.obvomex.baselibrary.forgotPassword

import android.content.Context
import android.util.AttributeSet
import android.util.Patterns
import android.widget.FrameLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.clickable
import app.forgotpassword.ForgotPasswordCallbacks
import app.forgotpassword.ForgotPasswordState
import coil.compose.AsyncImage
import model.AlphaColorStyle
import model.ColorStyle
import util.toBrush
import util.toColor

/**
 * The forgot-password screen: an e-mail field whose continue button hands a valid address to the
 * listener's showMessage, and a back button that calls onBack.
 */
class AMSForgetPasswordComposeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var listener: ForgotPasswordCallbacks? = null

    /** The compose host the screen is drawn into; hosts set [Content] on it. */
    val composeView: ComposeView? = ComposeView(context).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }

    fun setListener(listener: ForgotPasswordCallbacks?) {
        this.listener = listener
    }

    @Composable
    fun Content(state: ForgotPasswordState) {
        var email by remember { mutableStateOf("") }
        var error by remember { mutableStateOf(false) }
        val primary = state.primaryTextColors?.firstOrNull()
        val secondary = state.secondaryTextColors?.firstOrNull()
        Box(Modifier.fillMaxSize().background(Color.White)) {
            if (!state.backgroundImage.isNullOrEmpty()) {
                AsyncImage(state.backgroundImage, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            }
            IconButton(onClick = { listener?.onBack() }, modifier = Modifier.padding(4.dp)) {
                Icon(Icons.Filled.ArrowBack, null, tint = primary.toColor())
            }
            Column(
                Modifier.fillMaxWidth().padding(24.dp).align(
                    when (state.layout) {
                        "up", "top" -> Alignment.TopCenter
                        "bottom", "down" -> Alignment.BottomCenter
                        else -> Alignment.Center
                    }
                ),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                ForgotPasswordTitleContent(state, TextStyle(fontSize = 22.sp, fontWeight = FontWeight.Bold, color = primary.toColor()))
                ForgotPasswordMessageContent(TextStyle(fontSize = 14.sp), secondary) {
                    Text(state.description, style = TextStyle(fontSize = 14.sp, color = secondary.toColor(Color.DarkGray)))
                }
                val border = if (error) AlphaColorStyle("#E53935", 1f) else state.secondaryColors?.firstOrNull() ?: AlphaColorStyle("#9E9E9E", 1f)
                EmailField(email, state.emailLabel, border) {
                    email = it
                    error = false
                }
                Spacer(Modifier.height(4.dp))
                val shape = RoundedCornerShape(6.dp)
                val fill = (state.buttonColor ?: ColorStyle(state.buttonColors)).toBrush() ?: SolidColor(Color.Black)
                Box(
                    Modifier.fillMaxWidth().height(48.dp).clip(shape).background(fill, shape).clickable {
                        if (Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()) listener?.showMessage(email.trim())
                        else error = true
                    },
                    contentAlignment = Alignment.Center
                ) {
                    Text(state.continueLabel, color = state.buttonTextColors?.firstOrNull().toColor(Color.White), fontWeight = FontWeight.Bold)
                }
            }
        }
    }

    @Composable
    private fun EmailField(value: String, label: String, border: AlphaColorStyle, onChange: (String) -> Unit) {
        val interaction = remember { MutableInteractionSource() }
        BasicTextField(
            value, onChange,
            Modifier.fillMaxWidth(),
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            interactionSource = interaction,
            decorationBox = { field ->
                Box(Modifier.fillMaxWidth().height(48.dp)) {
                    ForgotPasswordActionContent(interaction, border)
                    Box(Modifier.fillMaxWidth().padding(horizontal = 12.dp).align(Alignment.CenterStart)) {
                        if (value.isEmpty()) Text(label, color = Color.Gray)
                        field()
                    }
                }
            }
        )
    }
}
