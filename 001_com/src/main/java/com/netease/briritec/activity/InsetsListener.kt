/*
 * Applies the system bar insets as padding on the view it is attached to, so that view's content
 * stays clear of the status and navigation bars.
 */
package com.netease.briritec.activity

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/** Pads a screen's window by the system bars (kind 10: FnOSConfigActivity). */
class InsetsListener(private val activity: FnOSConfigActivity, private val kind: Int) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
        // The insets are returned as they came, unconsumed, so child views still receive them.
        return insets
    }
}
