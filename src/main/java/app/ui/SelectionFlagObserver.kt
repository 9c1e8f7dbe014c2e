/*
 * Receives Boolean updates for a LoginFragment; a true value is tested, but nothing changes.
 */
package app.ui

import androidx.lifecycle.Observer

class SelectionFlagObserver(private val target: LoginFragment) : Observer<Boolean> {
  override fun onChanged(value: Boolean) {
    if (value == true) {
    }
  }
}
