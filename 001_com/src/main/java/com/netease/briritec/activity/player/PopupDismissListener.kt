/*
 * Clears the activity's popupWindow reference when a popup closes. Every type branch runs the same
 * check, so the type value does not change the outcome.
 */
package com.netease.briritec.activity.player

import com.netease.briritec.activity.PlayerActivity
import android.widget.PopupWindow

class PopupDismissListener(
    private val activity: PlayerActivity,
    private val window: PopupWindow,
    private val type: Int
) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        when (type) {
            0 -> {
                // Clears the field only while it still refers to this window, so a late dismiss of
                // an older popup cannot null out a newer one.
                if (activity.popupWindow == window) {
                    activity.popupWindow = null
                }
            }
            1 -> {
                if (activity.popupWindow == window) {
                    activity.popupWindow = null
                }
            }
            2 -> {
                if (activity.popupWindow == window) {
                    activity.popupWindow = null
                }
            }
            else -> {
                if (activity.popupWindow == window) {
                    activity.popupWindow = null
                }
            }
        }
    }
}
