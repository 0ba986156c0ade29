/*
 * Runs when a toast's dismiss animation ends. It removes the toast from its FrameLayout parent and
 * clears the shared toastView only while that still points at this toast, so a newer toast stays
 * recorded.
 */
package com.netease.briritec.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.FrameLayout

class LantuToastDismissListener(private val toast: View) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        (toast.parent as? FrameLayout)?.removeView(toast)
        if (LantuToast.toastView?.get() == toast) {
            LantuToast.toastView = null
        }
    }
}
