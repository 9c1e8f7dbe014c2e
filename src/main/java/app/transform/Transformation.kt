/*
 * Contract for bitmap transforms: key identifies one, transform returns the result.
 */
package app.transform

import android.graphics.Bitmap
import app.size.Size

interface Transformation {
    val key: String

    fun transform(bitmap: Bitmap, size: Size): Bitmap
}
