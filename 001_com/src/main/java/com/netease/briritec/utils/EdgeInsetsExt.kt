package com.netease.briritec.utils

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Pads the view by the system bars (start side only with [applyStart], plus top and bottom) and
 * hands the insets to [consumer]; the insets go on to the children unconsumed.
 */
fun View.applyEdgeInsets(applyStart: Boolean, consumer: (Any?) -> Any?) {
    val start = paddingStart
    val top = paddingTop
    val end = paddingEnd
    val bottom = paddingBottom
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val left = if (view.layoutDirection == View.LAYOUT_DIRECTION_RTL) bars.right else bars.left
        view.setPaddingRelative(if (applyStart) start + left else start, top + bars.top, end, bottom + bars.bottom)
        consumer(insets)
        insets
    }
    ViewCompat.requestApplyInsets(this)
}
