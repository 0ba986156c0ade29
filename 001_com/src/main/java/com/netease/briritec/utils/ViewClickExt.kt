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

fun View.setOnClickAction(debounce: Boolean, action: (View) -> Any?) = setOnClick(debounce, action)

@JvmName("setOnClickOf")
fun setOnClick(view: View, debounce: Boolean, action: (View) -> Any?) = view.setOnClick(debounce, action)

@JvmName("setOnClickActionOf")
fun setOnClickAction(view: View, debounce: Boolean, action: (View) -> Any?) = view.setOnClick(debounce, action)

/** Album sort rows: the click action, debounced when [enabled]. */
fun View.setClickEnabled(enabled: Boolean, nonNullAction: (View) -> Unit) = setOnClick(enabled, nonNullAction)

/** Dialog buttons: the click action, debounced when [debounce]. */
fun View.setOnSafeClick(debounce: Boolean, action: (View) -> Any?) = setOnClick(debounce, action)

fun View.setOnSafeClickListener(debounce: Boolean, action: (View) -> Any?) = setOnClick(debounce, action)
