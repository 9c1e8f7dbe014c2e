package app.exceptions

/** A page could not load because the device is offline. */
class NoNetworkException : Exception("No internet connection")
