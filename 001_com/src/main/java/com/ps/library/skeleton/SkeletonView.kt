package com.ps.library.skeleton

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * One placeholder block of a skeleton layout: a rounded rectangle in [blockColor] (grey until the
 * skeleton screen tints it).
 */
class SkeletonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF3A3C42.toInt() }
    private val rect = RectF()

    var blockColor: Int
        get() = paint.color
        set(value) {
            paint.color = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        val radius = 4f * resources.displayMetrics.density
        canvas.drawRoundRect(rect, radius, radius, paint)
    }
}
