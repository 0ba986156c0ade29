package com.netease.briritec.utils

import android.os.SystemClock
import android.view.View

/** Clicks closer together than this are taken as one. */
private const val CLICK_INTERVAL_MS = 500L

/**
 * Sets [listener] as the view's click listener, dropping repeated clicks within half a second. With
 * [requestFocus] the view takes focus before the listener runs (remote-control navigation).
 */
fun View.setClickListener(requestFocus: Boolean, listener: (View) -> Any?) {
    var lastClick = 0L
    setOnClickListener { view ->
        val now = SystemClock.uptimeMillis()
        if (now - lastClick < CLICK_INTERVAL_MS) return@setOnClickListener
        lastClick = now
        if (requestFocus) view.requestFocus()
        listener(view)
    }
}

