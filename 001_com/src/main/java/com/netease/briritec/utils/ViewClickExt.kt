package com.netease.briritec.utils

import android.view.View
import com.ps.framework.view.OnViewClickListener

/**
 * Sets the view's click action. With debounce, a click within 800 ms of the last accepted one is
 * skipped (OnViewClickListener); without it every click runs the action.
 */
fun View.setOnClick(debounce: Boolean, action: (View) -> Any?) {
    if (debounce) {
        setOnClickListener(object : OnViewClickListener() {
            override fun onDebouncedClick(view: View) {
                action(view)
            }
        })
    } else {
        setOnClickListener { action(it) }
    }
}

/** Album sort rows: the click action, debounced when [enabled]. */
fun View.setClickEnabled(enabled: Boolean, nonNullAction: (View) -> Unit) = setOnClick(enabled, nonNullAction)
