/*
 * Dismisses the given PermissionDialog when onDebouncedClick fires, then forwards the clicked view
 * to the wrapped listener if one was given.
 */
package com.netease.briritec.dialog

import android.view.View
import com.ps.framework.view.OnViewClickListener

class PositiveButtonClickListener(private val dialog: PermissionDialog, private val listener: OnViewClickListener?) : OnViewClickListener() {
    override fun onDebouncedClick(v: View) {
        dialog.dismiss()
        listener?.onClick(v)
    }
}
