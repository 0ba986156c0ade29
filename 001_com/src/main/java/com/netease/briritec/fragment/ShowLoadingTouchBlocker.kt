/*
 * Intercepts every touch on the RecyclerView it is added to, so its children receive none.
 */
package com.netease.briritec.fragment

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class ShowLoadingTouchBlocker : RecyclerView.SimpleOnItemTouchListener() {
    override fun onInterceptTouchEvent(recyclerView: RecyclerView, e: MotionEvent): Boolean {
        return true
    }
}
