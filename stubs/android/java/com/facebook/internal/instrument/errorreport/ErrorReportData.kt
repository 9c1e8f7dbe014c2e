package com.facebook.internal.instrument.errorreport

/**
 * Stand-in for the Facebook SDK's error report (an outside service, not rebuilt here): a message
 * stamped with the time it was made, and the file name it is kept under.
 */
class ErrorReportData(val errorMessage: String?) {
    val timestamp: Long = System.currentTimeMillis() / 1000
    val filename: String = "error_log_$timestamp.json"

    override fun toString(): String =
        org.json.JSONObject().put("error_message", errorMessage).put("timestamp", timestamp).toString()
}
