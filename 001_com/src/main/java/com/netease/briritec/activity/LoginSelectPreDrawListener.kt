/*
 * Shows or hides the mobile and guest login icons together based on the options container's
 * measured width, and returns false to cancel the current draw whenever it changed their
 * visibility.
 */
package com.netease.briritec.activity

import android.view.View
import android.view.ViewTreeObserver
import com.ps.framework.utils.UIUtils

class LoginSelectPreDrawListener(private val activity0: LoginSelectActivity) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        // A zero width means the container is not yet measured, so the icons are made visible.
        // Below 375 dp they are hidden, so a 320 dp container hides them. Only mobileIcon's state
        // is checked, and guestIcon follows it.
        if (0 != activity0.binding.optionsContainer.width) {
            if (activity0.binding.optionsContainer.width < UIUtils.dipToPx(activity0, 375f)) {
                if (View.VISIBLE == activity0.binding.mobileIcon.visibility) {
                    activity0.binding.mobileIcon.visibility = View.GONE
                    activity0.binding.guestIcon.visibility = View.GONE
                } else return true
            } else if (View.VISIBLE != activity0.binding.mobileIcon.visibility) {
                activity0.binding.mobileIcon.visibility = View.VISIBLE
                activity0.binding.guestIcon.visibility = View.VISIBLE
            } else return true
        } else if (View.VISIBLE != activity0.binding.mobileIcon.visibility) {
            activity0.binding.mobileIcon.visibility = View.VISIBLE
            activity0.binding.guestIcon.visibility = View.VISIBLE
        } else return true
        return false
    }
}
