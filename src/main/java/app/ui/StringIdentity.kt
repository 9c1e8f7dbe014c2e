/*
 * Returns its input string unchanged, as a pass-through mapping function.
 */
package app.ui

class StringIdentity : (String) -> String {
    override fun invoke(value: String): String = value
}
