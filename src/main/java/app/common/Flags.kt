package app.common

/** A server flag as a boolean: 1 is on, anything else (or none) off. */
fun Int?.toBoolean(): Boolean = this == 1
