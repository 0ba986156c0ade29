package com.netease.briritec.dialog

import android.app.Dialog
import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/**
 * Insets of a bottom-sheet dialog's window (kind 9, the version-upgrade sheet): the window's view
 * is padded by the navigation bar at the bottom, so the buttons stay above it.
 */
class WindowInsetsListener(private val kind: Int, private val dialog: Dialog) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, bottom)
        return insets
    }
}
