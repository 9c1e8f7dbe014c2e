package app.layout

/** Where the login form sits on its screen. */
enum class LoginAlignment { TOP, CENTER, BOTTOM }
