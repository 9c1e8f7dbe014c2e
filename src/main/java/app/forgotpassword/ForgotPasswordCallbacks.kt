/*
 * Declares two hooks: going back, and showing a message string.
 */
package app.forgotpassword

interface ForgotPasswordCallbacks {
  fun onBack()
  fun showMessage(message: String)
}
