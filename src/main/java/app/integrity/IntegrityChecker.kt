/*
 * Runs text through NativeIntegrity with the MTML_INTEGRITY_DETECT feature and a zero-filled input
 * of 30 floats. It answers true only when a first output exists and differs from "none". Any
 * exception is sent to ErrorReporter and turns into false.
 */
package app.integrity

import app.network.api.NativeIntegrity
import app.errors.ErrorReporter

object IntegrityChecker {
  var isEnabled = false
  var isDisabled = false

  /**
   * Runs the integrity detection model on [text].
   * Returns false when the model reports "none".
   */
  fun checkIntegrity(text: String): Boolean {
    // When ErrorReporter.shouldSkip says so, the model is never invoked and the answer is false.
    if (ErrorReporter.shouldSkip(this)) return false

    try {
      var result: String? = null

      if (!ErrorReporter.shouldSkip(this)) {
        result = try {
          val values = FloatArray(30) { 0F }
          val outputs = NativeIntegrity.f(
            NativeIntegrity.Feature.MTML_INTEGRITY_DETECT,
            arrayOf(values),
            arrayOf(text)
          )
          // A null output array or null first element is treated as "none", so the result is
          // false.
          outputs?.get(0) ?: "none"
        } catch (inner: Throwable) {
          ErrorReporter.report(this, inner)
          null
        }
      }

      return result != null && "none" != result
    } catch (inner: Throwable) {
      ErrorReporter.report(this, inner)
      return false
    }
  }


}
