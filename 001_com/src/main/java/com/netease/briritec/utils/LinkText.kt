package com.netease.briritec.utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.netease.briritec.activity.ActivityResultHandler
import com.ps.common.components.dialog.LinkClickableSpan

/**
 * Shows [html] with its links clickable: each link hands its text and URL to [handler]; the links
 * keep the text colour, without underline.
 */
fun TextView.setLinkClickable(html: String, handler: ActivityResultHandler) {
    val builder = SpannableStringBuilder(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY))
    builder.getSpans(0, builder.length, URLSpan::class.java).forEach { span ->
        val start = builder.getSpanStart(span)
        val end = builder.getSpanEnd(span)
        builder.removeSpan(span)
        builder.setSpan(LinkClickableSpan(handler, builder, start, end, span, currentTextColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    text = builder
    movementMethod = LinkMovementMethod.getInstance()
}
