/*
 * Pads the changelog dialog's binding root at the bottom by the navigation bar's inset, keeping
 * its other paddings. It returns the insets unconsumed so later listeners still receive them.
 */
package com.netease.briritec.dialog

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/** Keeps the changelog sheet's content above the navigation bar. */
class ChangelogInsetsListener(private val index: Int, private val dialog: ChangelogDialog) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val root = dialog.binding.root
        root.setPadding(root.paddingLeft, root.paddingTop, root.paddingRight, insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom)
        return insets
    }
}
