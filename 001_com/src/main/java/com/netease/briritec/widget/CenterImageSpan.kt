/*
 * ImageSpan that draws its drawable vertically centred on the line's ascent-descent band instead
 * of on the baseline.
 */
package com.netease.briritec.widget

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ImageSpan

class CenterImageSpan protected constructor() : ImageSpan(null as Bitmap?) {
    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint,
    ) {
        val b = drawable
        val fm = paint.fontMetricsInt
        // Midpoint of baseline+ascent and baseline+descent, less half the drawable's bottom. With
        // y 100, ascent -30, descent 8 and bottom 40: (108 + 70) / 2 - 20 = 69.
        val transY = (y + fm.descent + y + fm.ascent) / 2 - b.bounds.bottom / 2
        canvas.save()
        canvas.translate(x, transY.toFloat())
        b.draw(canvas)
        canvas.restore()
    }
}
