package com.netease.briritec.utils

import android.text.Selection
import android.text.Spannable
import android.widget.TextView

object CursorUtils {
    /** Puts the cursor after the last character. */
    fun moveCursorToEnd(textView: TextView) {
        val text = textView.text as? Spannable ?: return
        Selection.setSelection(text, text.length)
    }
}
