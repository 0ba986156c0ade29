/*
 * When the animation ends, removes the toast's view; if it was current, the manager moves on to
 * the next queued toast.
 */
package com.ps.common.components.toast

import android.animation.Animator

class PSToastAnimateOutEndListener(private val toast: PSToast) :
    Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {
        toast.removeView()
    }
}
