/*
 * Dismisses the given PermissionDialog when onDebouncedClick fires, then passes the clicked view
 * to the wrapped listener.
 */
package com.netease.briritec.dialog

import android.view.View
import com.ps.framework.view.OnViewClickListener

class NegativeButtonClickListener(private val dialog: PermissionDialog, private val listener: OnViewClickListener) : OnViewClickListener() {
    override fun onDebouncedClick(v: View) {
        dialog.dismiss()
        listener.onClick(v)
    }
}
