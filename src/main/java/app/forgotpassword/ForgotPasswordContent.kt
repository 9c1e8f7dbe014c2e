/*
 * Composable wrapper: calling an instance renders the given composeView with its fixed
 * ForgotPasswordState.
 */
package app.forgotpassword

import androidx.compose.runtime.Composable
import com.obvomex.baselibrary.forgotPassword.AMSForgetPasswordComposeView

class ForgotPasswordContent(
  private val composeView: AMSForgetPasswordComposeView,
  private val state: ForgotPasswordState
) {
  @Composable
  operator fun invoke() {
    composeView.Content(state)
  }
}
