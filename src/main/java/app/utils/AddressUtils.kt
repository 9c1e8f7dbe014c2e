package app.utils

/** Address helpers for the checkout's address cards. */
object AddressUtils {
    /** True when any of [parts] holds text. */
    fun isAnyNotEmpty(vararg parts: String?): Boolean = parts.any { !it.isNullOrEmpty() }
}
