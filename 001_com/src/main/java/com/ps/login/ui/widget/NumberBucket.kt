/*
 * Single-character text cell that draws a rounded border and, while marked focused, a vertical
 * cursor line that blinks every 500 ms. setFocused starts or stops a self-reposting Runnable that
 * toggles cursorVisible and invalidates the view. onDraw reads focused and cursorVisible to decide
 * whether to paint the cursor. Text, border and cursor colors are read once in init from the
 * PS_Components_Theme attributes.
 */
package com.ps.login.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.ps.common.components.R
import com.ps.common.components.theme.PSTheme
import com.ps.login.ext.applyStroke
import com.ps.login.ext.dpToPx

internal class NumberBucket(
    context: Context
) : AppCompatTextView(context, null) {
    private var cursorVisible: Boolean = false
    private val cornerRadius: Float = dpToPx(6f)
    private val borderPaint: Paint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = dpToPx(1f)
    }
    /**
     * Half the stroke width; the border is inset by this amount so the stroke stays inside the
     * view bounds.
     */
    private val strokeInset: Float = borderPaint.strokeWidth / 2f
    private val cursorPaint: Paint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = dpToPx(2f)
    }
    private var cursorLoop: Runnable? = null
    private var focused = false

    init {
        // The typed array is recycled in finally, even if PSTheme throws.
        val attributes = context.theme.obtainStyledAttributes(R.styleable.PS_Components_Theme)
        try {
            val theme = PSTheme(attributes)
            setTextColor(theme.accentColor)
            borderPaint.color = theme.disabledColor
            cursorPaint.color = theme.accentColor
        } finally {
            attributes.recycle()
        }

        // This is 20 scaled pixels, since the float overload of setTextSize uses SP.
        textSize = 20f
        gravity = Gravity.CENTER

        applyStroke()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRoundRect(
            strokeInset + .5f, strokeInset + .5f,
            width.toFloat() - strokeInset - .5f, height.toFloat() - strokeInset - .5f,
            cornerRadius, cornerRadius,
            borderPaint,
        )

        // The cursor runs down the horizontal middle, stopping 13dp short of the top and bottom
        // edges.
        if (focused && cursorVisible) {
            canvas.drawLine(
                width / 2f,
                dpToPx(13f),
                width / 2f,
                height - dpToPx(13f),
                cursorPaint
            )
        }
    }

    fun setFocused(isFocused: Boolean) {
        focused = isFocused
        if (isFocused) {
            startCursorLoop()
        } else {
            stop()
        }
    }

    private fun startCursorLoop() {
        // Cancels any earlier loop first, so repeated setFocused(true) calls never leave two loops
        // toggling the same flag.
        cursorLoop?.let(::removeCallbacks)
        cursorLoop = null
        cursorVisible = false

        val new = object : Runnable {
            override fun run() {
                // Once the view is detached, the loop stops reposting itself and ends; only
                // another setFocused(true) starts a new one.
                if (isAttachedToWindow) {
                    cursorVisible = !cursorVisible
                    invalidate()
                    postDelayed(this, 500L)
                }
            }
        }

        // The first run shows the cursor at once, because cursorVisible was just reset to false.
        post(new)
        cursorLoop = new
    }

    private fun stop() {
        cursorLoop?.let(::removeCallbacks)
        cursorLoop = null
        cursorVisible = false
    }
}
