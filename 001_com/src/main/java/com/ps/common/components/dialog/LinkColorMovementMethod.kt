/*
 * Handles touches on the dialog's message text. It maps each touch to a character offset and tints
 * the URLSpan there with pressedColor on press. On release or cancel it recolors every URLSpan
 * with normalColor. On release it also fires the first ClickableSpan at that offset that is not a
 * URLSpan and consumes the event; every other touch goes on to LinkMovementMethod. Colors are
 * applied through setSpanColor from PSDefaultDialog's companion.
 */
package com.ps.common.components.dialog

import android.text.Layout
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView
import com.ps.common.components.dialog.PSDefaultDialog.Companion.setSpanColor

// Movement method that tints the touched link with the pressed color
// and restores the normal link color when the touch ends
class LinkColorMovementMethod(private val pressedColor: Int, private val normalColor: Int, private val textView: TextView, dialog: PSDefaultDialog) : LinkMovementMethod() {
    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        // When both colors match there is nothing to tint, so the touch goes straight to the base
        // class.
        if (pressedColor == normalColor) return super.onTouchEvent(widget, buffer, event)
        val x: Int = event.x.toInt()
        val y: Int = event.y.toInt()
        // Padding is subtracted and scroll added to reach text coordinates, e.g. x 120 with
        // padding-left 20 and scrollX 0 gives 100.
        val textViewX: Int = x - widget.totalPaddingLeft
        val textViewY: Int = y - widget.totalPaddingTop
        val finalX: Int = textViewX + widget.scrollX
        val finalY: Int = textViewY + widget.scrollY
        val layout: Layout = textView.layout
        val line: Int = layout.getLineForVertical(finalY)
        val offset: Int = layout.getOffsetForHorizontal(line, finalX.toFloat())
        when (event.action) {
            MotionEvent.ACTION_DOWN                                                         -> {
                // Focousing your span
                val spans: Array<URLSpan> = buffer.getSpans(offset, offset, URLSpan::class.java)
                val span: URLSpan? = if (spans != null && spans.isNotEmpty()) spans[0] else null
                span?.let {
                    // Each tint adds another ForegroundColorSpan over the link's range; the
                    // URLSpan itself is not changed.
                    buffer.setSpanColor(it, pressedColor)
                }
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP                                -> {
                // Unfocousing your span
                val spans: Array<URLSpan> = buffer.getSpans(0, buffer.length, URLSpan::class.java)
                spans.forEach {
                    buffer.setSpanColor(it, normalColor)
                }
                if (event.action == MotionEvent.ACTION_UP) {
                    // URLSpan is skipped so the LinkClickableSpan over the same range receives the
                    // tap, and returning true keeps the base class from handling it as well.
                    val linkSpan: ClickableSpan? = buffer.getSpans(offset, offset, ClickableSpan::class.java).firstOrNull { it !is URLSpan }
                    if (linkSpan != null) {
                        linkSpan.onClick(widget)
                        return true
                    }
                }
            }
        }
        return super.onTouchEvent(widget, buffer, event)
    }
}
