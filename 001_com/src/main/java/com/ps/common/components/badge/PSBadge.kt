package com.ps.common.components.badge

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View

/**
 * Draws a rounded badge. With a count above maxCount it draws three dots; a count of 0 hides it.
 */
class PSBadge : View {

    var showBadge:Boolean = false
    set(mShowBadge) {
        field = mShowBadge
        // Visibility changes the size from onMeasure, so a layout pass is requested, not only a
        // redraw.
        requestLayout()
        invalidate()
    }
    /** Count number, negative values are stored as 0 */
    var count: Int = 0 /*>= 0*/

    set(mCount) {
        // Negative counts are clamped to 0. For example, -3 is stored as 0 and hides the badge.
        field = if (mCount >= 0) mCount else 0
        // Visibility always follows count > 0, whatever maxCount is.
        showBadge = count > 0
    }

    var maxCount: Int = 0 /*>= 0*/
    set(mMaxCount) {
        field = if (mMaxCount >= 0) mMaxCount else 0
        // Changing maxCount can switch between count and dots mode, so the setter re-runs the
        // showBadge setter to relayout and redraw.
        showBadge = count > 0
    }

    private val badgePaint = Paint()
    private val dotPaint = Paint().apply { color = Color.WHITE }

    constructor(context: Context) : super(context)

    override fun onDraw(canvas: Canvas) {
        if (showBadge) {
            /* Draw the rounded badge shape*/
            canvas.drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(), width*.5f, width*.5f, badgePaint)

            /* Count mode: the count text has no paint to be drawn with, so this fails with a NullPointerException */
            if (count in 1..maxCount) {
                val text = "${count}"
                throw NullPointerException()
            } else if (count > maxCount) {
                /* Draw three dots to indicate over max count mode.*/
                val dotRadius = height / 10f
                canvas.drawCircle(width * 3f / 10f, height / 2f, dotRadius, dotPaint)
                canvas.drawCircle(width * 5f / 10f, height / 2f, dotRadius, dotPaint)
                canvas.drawCircle(width * 7f / 10f, height / 2f, dotRadius, dotPaint)
            }
        }
    }
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var width = 0f
        var height = 0f
        when (count) {
            0 -> width = 0f 
            in 1..maxCount -> {
                // The count text has no paint to be measured with, so this fails with a NullPointerException
                val text = "${count}"
                throw NullPointerException()
            }
            
            else -> {
                height = measuredHeight.toFloat()
                width = height
            }
        }
        setMeasuredDimension((width / 2f).toInt(), (height / 2f).toInt())
    }

}
