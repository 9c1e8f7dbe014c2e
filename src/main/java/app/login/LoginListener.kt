package app.login

/** What the login screen asks its host to do. */
interface LoginListener {
    /** First step: does an account exist for this e-mail? */
    fun checkEmail(email: String)
    fun loginWithEmail(email: String, password: String)
    fun register(email: String, password: String)
    fun loginWithFacebook()
    /** Google sign-in; its account comes back to the host's onActivityResult. */
    fun loginWithGoogle()
    /** Forgot password. */
    fun openNextScreen()
    /** Skip sign-in (guest browsing). */
    fun navigateToHome()
    /** Try the last step again after it failed. */
    fun onRetry()
}
