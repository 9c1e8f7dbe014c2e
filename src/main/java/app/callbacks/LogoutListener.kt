package app.callbacks

/** Told when the admin API refuses the owner's session, so the screen can log out. */
interface LogoutListener {
    fun onLoginError()
}
