package com.obvomex.baselibrary.login

import android.content.Context
import android.util.AttributeSet
import android.util.Patterns
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.layout.LoginAlignment
import app.login.LoginLayoutUiModel
import app.login.LoginListener
import coil.compose.AsyncImage
import com.obvomex.baselibrary.composeview.AmsActionButton
import util.toBrush
import util.toColor

/**
 * The sign-in screen. The e-mail goes to [LoginListener.checkEmail]; once the host has set
 * [isUserVerified] (and [isNewUser]) and called [refreshLayout], a password field appears and the
 * pair goes to register or loginWithEmail.
 */
class AMSLoginComposeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AbstractComposeView(context, attrs) {

    private var listener: LoginListener? = null
    private var generation by mutableIntStateOf(0)
    private var email by mutableStateOf("")
    private var password by mutableStateOf("")
    private var error by mutableStateOf<String?>(null)

    var loginModel: LoginLayoutUiModel = LoginLayoutUiModel()
    // State, so that the form (skipped otherwise, its arguments being unchanged) redraws with them.
    var isUserVerified by mutableStateOf(false)
    var isNewUser by mutableStateOf(false)

    fun setListener(listener: LoginListener?) {
        this.listener = listener
    }

    /** Redraws after [loginModel] changed. */
    fun refreshView() {
        generation++
    }

    /** Redraws after [isUserVerified] or [isNewUser] changed. */
    fun refreshLayout() {
        password = ""
        error = null
        generation++
    }

    @Composable
    override fun Content() {
        generation
        val m = loginModel
        val primary = m.signInWithBoxText.toColor()
        val secondary = m.backBtn.toColor(Color.DarkGray)
        Box(Modifier.fillMaxSize().background(Color.White)) {
            if (!m.backgroundImage.isNullOrEmpty()) {
                AsyncImage(m.backgroundImage, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            }
            val align = when (m.login_screen_layout) {
                LoginAlignment.TOP -> Alignment.TopCenter
                LoginAlignment.BOTTOM -> Alignment.BottomCenter
                LoginAlignment.CENTER -> Alignment.Center
            }
            Column(
                Modifier.fillMaxWidth().align(align).verticalScroll(rememberScrollState()).padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                if (!m.appLogo.isNullOrEmpty()) AsyncImage(m.appLogo, null, Modifier.height(80.dp))
                if (m.hasEmailLogin) EmailForm(m, primary, secondary)
                if (m.hasFbLoginBtn) SocialButton(m, "Facebook", Color(0xFF1877F2)) { listener?.loginWithFacebook() }
                if (m.hasGoogleLoginBtn) SocialButton(m, "Google", Color(0xFFDB4437)) { listener?.loginWithGoogle() }
                if (m.guest_browsing_allowed_bool) {
                    TextButton(onClick = { listener?.navigateToHome() }) { Text("Skip", color = secondary) }
                }
                if (m.showTermsCondition) {
                    Text(
                        "${m.byCreatingAccountText} ${m.termsAndConditionTxt} ${m.and} ${m.checkText}",
                        color = m.creatingAccountText.toColor(Color.Gray), fontSize = 12.sp, textAlign = TextAlign.Center
                    )
                }
            }
        }
    }

    /** A social sign-in button in the store's icon shape (round for shapes 1 and 3). */
    @Composable
    private fun SocialButton(m: LoginLayoutUiModel, label: String, color: Color, onClick: () -> Unit) {
        val shape = if (m.social_icons_shape == 1 || m.social_icons_shape == 3) CircleShape else RoundedCornerShape(4.dp)
        Box(Modifier.fillMaxWidth().height(48.dp).background(color, shape), contentAlignment = Alignment.Center) {
            TextButton(onClick = onClick) { Text(label, color = Color.White) }
        }
    }

    @Composable
    private fun EmailForm(m: LoginLayoutUiModel, primary: Color, secondary: Color) {
        OutlinedTextField(
            email, { email = it; error = null }, Modifier.fillMaxWidth(),
            enabled = !isUserVerified,
            label = { Text(m.emailAddressBoxText) },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email)
        )
        if (isUserVerified) {
            if (m.tvTitle.isNotEmpty()) Text(m.tvTitle, color = primary, fontWeight = FontWeight.Bold, modifier = Modifier.fillMaxWidth())
            OutlinedTextField(
                password, { password = it; error = null }, Modifier.fillMaxWidth(),
                label = { Text(if (isNewUser) m.description else m.tvTitle) },
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password)
            )
        }
        error?.let { Text(it, color = Color(0xFFE53935), fontSize = 12.sp, modifier = Modifier.fillMaxWidth()) }
        AmsActionButton(
            m.continueBtnText,
            m.loginWithBtnBackgroundColor.toBrush() ?: SolidColor(Color.Black),
            m.loginWithBtnTextColor.toColor(Color.White)
        ) { submit(m) }
        if (isUserVerified && !isNewUser) {
            TextButton(onClick = { listener?.openNextScreen() }) { Text(m.forgotPasswordText, color = secondary) }
        }
    }

    private fun submit(m: LoginLayoutUiModel) {
        val address = email.trim()
        when {
            address.isEmpty() -> error = m.validEmailRule
            !Patterns.EMAIL_ADDRESS.matcher(address).matches() -> error = m.validEmailDesc
            !isUserVerified -> listener?.checkEmail(address)
            password.isEmpty() -> error = m.validPasswordRule
            isNewUser -> listener?.register(address, password)
            else -> listener?.loginWithEmail(address, password)
        }
    }
}
