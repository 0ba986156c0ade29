/*
 * When the animation ends, schedules the dismiss countdown for the toast, but only while it is
 * still the manager's current record, so a toast that was already replaced or dismissed restarts
 * nothing.
 */
package com.ps.common.components.toast

import android.animation.Animator

class PSToastAnimateInEndListener(private val toast: PSToast) :
    Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        val callback = toast.managerCallback
        val record = PSToastManager.currentRecord
        if (record != null && record.callbackRef.get() == callback) {
            PSToastManager.scheduleDismiss(record)
        }
    }
}
