/*
 * Produces a new bitmap whose four corners are rounded with independent radii. transform first
 * settles the output size: the source size, the exact pixel target, or the source scaled by
 * ScaleCalculator. It then paints the source, scaled and centred, through a BitmapShader clipped
 * to a rounded-rectangle path. key and equals depend only on the four radii.
 */
package app.transform

import android.graphics.Bitmap
import android.graphics.Bitmap.Config.ARGB_8888
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.Shader.TileMode
import androidx.core.graphics.createBitmap
import app.scale.ScaleCalculator
import app.size.Dimension.Pixels
import app.size.Size
import app.size.isOriginal
import app.util.HashUtils
import kotlin.math.roundToInt

class RoundedCornersTransformation @JvmOverloads constructor(
  private val topLeft: Float = 0F,
  private val topRight: Float = 0F,
  private val bottomLeft: Float = 0F,
  private val bottomRight: Float = 0F,
) : Transformation {

  /**
   * A negative radius fails here with IllegalArgumentException, so transform never sees one.
   */
  init {
    require(topLeft >= 0 && topRight >= 0 && bottomLeft >= 0 && bottomRight >= 0) {
      "All radii must be >= 0."
    }
  }

  /**
   * For example, radii 8,8,0,0 give "app.transform.RoundedCornersTransformation-8.0,8.0,0.0,0.0".
   */
  override val key: String = "${RoundedCornersTransformation::class.java.name}-" +
    "$topLeft,$topRight,$bottomLeft,$bottomRight"

  override fun transform(bitmap: Bitmap, size: Size): Bitmap {
    val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    val (width, height) = if (size.isOriginal) {
      bitmap.width to bitmap.height
    } else {
      // A side that is not given in Pixels is passed on as Int.MIN_VALUE.
      val widthPx = (size.width as? Pixels)?.value ?: Int.MIN_VALUE
      val heightPx = (size.height as? Pixels)?.value ?: Int.MIN_VALUE

      // Only when both sides are Pixels is the target used exactly. Otherwise the source keeps its
      // aspect ratio, so 400x300 at a multiplier of 0.5 becomes 200x150.
      if (size.width is Pixels && size.height is Pixels) {
        widthPx to heightPx
      } else {
        val multiplier = ScaleCalculator.calculate(
          srcWidth = bitmap.width,
          srcHeight = bitmap.height,
          dstWidth = widthPx,
          dstHeight = heightPx,
          scale = 1
        )
        (bitmap.width * multiplier).roundToInt() to (bitmap.height * multiplier).roundToInt()
      }
    }

    // Create the output bitmap.
    val output = createBitmap(width, height, bitmap.config ?: ARGB_8888)
    Canvas(output).apply {
      drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

      // Draw the scaled bitmap.
      val matrix = Matrix()

      val multiplier = ScaleCalculator.calculate(
        srcWidth = bitmap.width,
        srcHeight = bitmap.height,
        dstWidth = width,
        dstHeight = height,
        scale = 1
      ).toFloat()
      // Centres the scaled image: a 400x300 source at multiplier 0.5 in a 200x200 output gives dx
      // 0 and dy 25.
      val dx = (width - bitmap.width * multiplier) / 2f
      val dy = (height - bitmap.height * multiplier) / 2f
      matrix.setTranslate(dx, dy)
      // Because preScale applies before the translation, dx and dy stay in output pixels.
      matrix.preScale(multiplier, multiplier)

      // Create and set the shader.
      paint.shader = BitmapShader(bitmap, TileMode.CLAMP, TileMode.CLAMP).apply {
        // With CLAMP, edge pixels are repeated wherever the scaled image does not cover the
        // output, so uncovered strips are not left transparent.
        setLocalMatrix(matrix)
      }

      // Define a rounded rectangle path with distinct corner radius.
      val radii = floatArrayOf(
        topLeft, topLeft, // top left
        topRight, topRight, // top right
        bottomRight, bottomRight, // bottom right
        bottomLeft, bottomLeft // bottom left
      )
      val rectF = RectF(0f, 0f, width.toFloat(), height.toFloat())
      val path = Path()
      // Only pixels inside this path are painted, and the corner areas keep the transparency from
      // the clear above.
      path.addRoundRect(rectF, radii, Path.Direction.CW)

      // Draw the rounded rectangle.
      drawPath(path, paint)
    }

    // The source bitmap is not recycled here.
    return output
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is RoundedCornersTransformation) return false
    return topLeft == other.topLeft &&
      topRight == other.topRight &&
      bottomLeft == other.bottomLeft &&
      bottomRight == other.bottomRight
  }

  override fun hashCode(): Int {
    var hash = 31 * topLeft.hashCode()
    hash = HashUtils.combine(topRight, hash, 31)
    hash = HashUtils.combine(bottomLeft, hash, 31)
    return bottomRight.hashCode() + hash
  }
}
