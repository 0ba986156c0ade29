/*
 * A HorizontalScrollView that the user cannot scroll by touch: it never intercepts or consumes
 * touch events, so they go to its children or back to its parents. Its scroll bar is hidden, and
 * any scrolling has to come from code.
 */
package com.netease.briritec.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView

class LockedHorizontalScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : HorizontalScrollView(context, attrs, 0) {
    init {
        isHorizontalScrollBarEnabled = false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }
}
