/*
 * Rotates the icon back to 0 degrees over 250 ms when the popup closes. The cancel first stops any
 * rotation still running, so the new one starts from the current angle.
 */
package com.netease.briritec.activity

import android.widget.PopupWindow

class FileTreeDismissListener(
    private val activity: FileTreeActivity
) : PopupWindow.OnDismissListener {

    override fun onDismiss() {
        val animator = activity.binding.iconImage.animate()
        animator.cancel()
        animator.rotation(0.0f).setDuration(250L).start()
    }
}
