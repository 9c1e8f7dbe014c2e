package com.obvomex.baselibrary.titlebar

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/** Line icons the library's bars draw themselves, scaled to the drawable's bounds. */
class AmsIcon(private val shape: Shape, color: Int) : Drawable() {

    enum class Shape { BACK, MENU, CLOSE, SEARCH, CART, WISH, USER }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        this.color = color
    }

    override fun draw(canvas: Canvas) {
        val b = bounds
        val u = minOf(b.width(), b.height()) / 24f
        canvas.save()
        canvas.translate(b.exactCenterX() - 12 * u, b.exactCenterY() - 12 * u)
        canvas.scale(u, u)
        paint.strokeWidth = 2f
        val p = Path()
        when (shape) {
            Shape.BACK -> { p.moveTo(20f, 12f); p.lineTo(4f, 12f); p.moveTo(11f, 5f); p.lineTo(4f, 12f); p.lineTo(11f, 19f) }
            Shape.MENU -> for (y in listOf(6f, 12f, 18f)) { p.moveTo(3f, y); p.lineTo(21f, y) }
            Shape.CLOSE -> { p.moveTo(5f, 5f); p.lineTo(19f, 19f); p.moveTo(19f, 5f); p.lineTo(5f, 19f) }
            Shape.SEARCH -> { p.addCircle(10f, 10f, 6f, Path.Direction.CW); p.moveTo(14.5f, 14.5f); p.lineTo(20f, 20f) }
            Shape.CART -> {
                p.moveTo(2f, 4f); p.lineTo(5f, 4f); p.lineTo(7.5f, 15f); p.lineTo(18f, 15f); p.lineTo(20.5f, 7f); p.lineTo(6f, 7f)
                p.addCircle(9f, 19.5f, 1.5f, Path.Direction.CW); p.addCircle(17f, 19.5f, 1.5f, Path.Direction.CW)
            }
            Shape.WISH -> {
                p.moveTo(12f, 20f); p.cubicTo(2f, 13f, 2f, 5f, 7.5f, 5f); p.cubicTo(10f, 5f, 12f, 7.5f, 12f, 7.5f)
                p.cubicTo(12f, 7.5f, 14f, 5f, 16.5f, 5f); p.cubicTo(22f, 5f, 22f, 13f, 12f, 20f)
            }
            Shape.USER -> { p.addCircle(12f, 8f, 4f, Path.Direction.CW); p.addArc(RectF(4f, 14f, 20f, 30f), 180f, 180f) }
        }
        canvas.drawPath(p, paint)
        canvas.restore()
    }

    override fun setAlpha(alpha: Int) { paint.alpha = alpha }
    override fun setColorFilter(colorFilter: ColorFilter?) { paint.colorFilter = colorFilter }
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
