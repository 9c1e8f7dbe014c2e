package app.ui

import r0.h1_2

/**
 * Stores each edit as typed. Trimming and validation happen only on submit.
 */
class FirstNameInputCallback(private val firstName: h1_2<String>) : Function1<String, Unit> {
    override fun invoke(value: String) {
        this.firstName.setValue(value)
    }
}
