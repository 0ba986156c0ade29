/*
 * Link movement method that gives TouchableSpan a pressed state. On touch down it remembers the
 * span under the finger, marks it pressed and selects its text. Moving off that span releases it.
 * On up or cancel it releases the span and passes the event to LinkMovementMethod, which clicks
 * the link under the finger on up. The shared instance comes from getInstance.
 */
package com.ps.login.ui.widget

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.widget.TextView

class TouchableLinkMovementMethod : LinkMovementMethod() {
    private var pressedSpan: TouchableSpan? = null

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        when (event.action) {
            // Returns true without calling super when a span was hit, so the gesture stays here;
            // touches outside any span fall through to super at the end.
            MotionEvent.ACTION_DOWN -> {
                pressedSpan = findTouchedSpan(widget, buffer, event)
                pressedSpan?.let { span ->
                    span.pressed = true
                    Selection.setSelection(
                        buffer,
                        buffer.getSpanStart(span),
                        buffer.getSpanEnd(span)
                    )
                    return true
                }
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                pressedSpan?.let { span ->
                    span.pressed = false
                    // super handles the event; for LinkMovementMethod an up over a ClickableSpan
                    // triggers its onClick.
                    super.onTouchEvent(widget, buffer, event)
                    pressedSpan = null
                    Selection.removeSelection(buffer)
                    return true
                }
            }

            MotionEvent.ACTION_MOVE -> {
                val touchedSpan = findTouchedSpan(widget, buffer, event)
                pressedSpan?.let { span ->
                    if (touchedSpan != span) {
                        span.pressed = false
                        pressedSpan = null
                        Selection.removeSelection(buffer)
                    }
                }
                return super.onTouchEvent(widget, buffer, event)
            }
        }
        return super.onTouchEvent(widget, buffer, event)
    }

    private fun findTouchedSpan(
        widget: TextView,
        buffer: Spannable,
        event: MotionEvent
    ): TouchableSpan? {
        var x = event.x.toInt()
        var y = event.y.toInt()

        // Converts view coordinates into layout coordinates by removing padding and adding scroll,
        // then maps them to a line and a character offset.
        x -= widget.totalPaddingLeft
        y -= widget.totalPaddingTop

        x += widget.scrollX
        y += widget.scrollY

        val layout = widget.layout
        val line = layout.getLineForVertical(y)
        val off = layout.getOffsetForHorizontal(line, x.toFloat())

        val spans = buffer.getSpans(off, off, TouchableSpan::class.java)
        // When several spans cover that offset, the first one returned is used.
        return if (spans.isNotEmpty()) spans[0] else null
    }

    companion object {
        private var instance: TouchableLinkMovementMethod? = null

        @JvmStatic
        fun getInstance(): TouchableLinkMovementMethod {
            // Created on the first call and reused afterwards.
            if (instance == null) {
                instance = TouchableLinkMovementMethod()
            }
            return instance as TouchableLinkMovementMethod
        }
    }
}
