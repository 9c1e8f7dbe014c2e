package app.ui

import r0.h1_2

/**
 * Stores each edit as typed. The length check runs only on submit.
 */
class PhoneInputCallback(private val phone: h1_2<String>) : Function1<String, Unit> {
    override fun invoke(value: String) {
        this.phone.setValue(value)
    }
}
