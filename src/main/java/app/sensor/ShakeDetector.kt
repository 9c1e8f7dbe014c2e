/*
 * Turns accelerometer readings into shake events. Each reading's x, y and z are divided by
 * standard gravity and combined into one magnitude in g. Any reading above 2.3 g calls onShake on
 * the listener. There is no debounce, so a single shake can fire several times.
 */
package app.sensor

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import ce.ShakeAction
import kotlin.math.sqrt
import x9.ErrorReporter

class ShakeDetector : SensorEventListener {

    interface ShakeListener

    var listener: ShakeListener? = null

    override fun onSensorChanged(event: SensorEvent) {
        if (ErrorReporter.isCrashing(this)) {
            return
        }
        try {
            // Without a listener, nothing is computed.
            listener?.let {
                // This needs at least three values, and the listener must also be a ShakeAction.
                // Otherwise the exception goes to ErrorReporter below.
                val (x, y, z) = event.values
                val gX = (x / SensorManager.GRAVITY_EARTH).toDouble()
                val gY = (y / SensorManager.GRAVITY_EARTH).toDouble()
                val gZ = (z / SensorManager.GRAVITY_EARTH).toDouble()

                // total acceleration in units of g
                val acceleration = sqrt(gZ * gZ + (gY * gY + gX * gX))

                // At rest, (0, 0, 9.81) gives 1.0 g. A reading of (20, 10, 9.81) gives gX≈2.04,
                // gY≈1.02 and gZ≈1.0, so sqrt(6.2)≈2.49, which fires.
                if (acceleration > 2.3) {
                    (it as ShakeAction).onShake()
                }
            }
        } catch (e: Throwable) {
            ErrorReporter.handleThrowable(this, e)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        if (ErrorReporter.isCrashing(this)) {
            return
        }
    }
}
