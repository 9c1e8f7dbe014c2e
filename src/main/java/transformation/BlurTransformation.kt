package transformation

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/** Glide transformation that box-blurs the image with the given [radius] in pixels. */
class BlurTransformation(private val radius: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val w = toTransform.width
        val h = toTransform.height
        val src = IntArray(w * h).also { toTransform.getPixels(it, 0, w, 0, 0, w, h) }
        val tmp = IntArray(w * h)
        pass(src, tmp, w, h, 1, w)
        pass(tmp, src, h, w, w, 1)
        return Bitmap.createBitmap(src, w, h, Bitmap.Config.ARGB_8888)
    }

    /** One box-blur pass along lines of [len] pixels [step] apart, lines [stride] apart. */
    private fun pass(from: IntArray, to: IntArray, len: Int, lines: Int, step: Int, stride: Int) {
        val r = radius.coerceAtLeast(1)
        for (line in 0 until lines) {
            val base = line * stride
            for (i in 0 until len) {
                var a = 0; var red = 0; var g = 0; var b = 0; var n = 0
                for (k in maxOf(0, i - r)..minOf(len - 1, i + r)) {
                    val c = from[base + k * step]
                    a += c ushr 24; red += (c shr 16) and 0xff; g += (c shr 8) and 0xff; b += c and 0xff; n++
                }
                to[base + i * step] = ((a / n) shl 24) or ((red / n) shl 16) or ((g / n) shl 8) or (b / n)
            }
        }
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("transformation.BlurTransformation$radius".toByteArray())
    }

    override fun equals(other: Any?) = other is BlurTransformation && other.radius == radius
    override fun hashCode() = 31 * radius + 17
}
