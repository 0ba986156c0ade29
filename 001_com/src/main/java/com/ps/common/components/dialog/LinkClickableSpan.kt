/*
 * Click target for one HTML link in the dialog message. On click it passes the link's visible
 * text, cut from the builder between linkStart and linkEnd, and the URLSpan's url to clickHandler,
 * if one is set.
 */
package com.ps.common.components.dialog

import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View

class LinkClickableSpan(private val clickHandler: ((Any?, Any?) -> Any?)?, private val builder: SpannableStringBuilder, private val linkStart: Int, private val linkEnd: Int, private val linkSpan: URLSpan, private val color: Int) : ClickableSpan() {
    override fun onClick(widget: View) {
        val linkText: String = builder.subSequence(linkStart, linkEnd).toString()
        val linkUrl: String = linkSpan.url
        clickHandler?.invoke(linkText, linkUrl)
    }

    override fun updateDrawState(ds: TextPaint) {
        // A color of 0 leaves the paint color unchanged, and the underline is always removed.
        if (color != 0) ds.color = color
        ds.isUnderlineText = false
    }
}
