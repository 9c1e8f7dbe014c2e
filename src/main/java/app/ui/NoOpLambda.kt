/*
 * Zero-argument function that does nothing, for callers that require a callback.
 */
package app.ui

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class NoOpLambda public constructor() : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        // No operation
    }
}
