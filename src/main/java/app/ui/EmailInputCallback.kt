package app.ui

import r0.h1_2

/**
 * Stores each edit as typed. The format check runs only on submit.
 */
class EmailInputCallback(private val email: h1_2<String>) : Function1<String, Unit> {
    override fun invoke(value: String) {
        this.email.setValue(value)
    }
}
