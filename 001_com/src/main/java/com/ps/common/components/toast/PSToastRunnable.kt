/*
 * Kind 0 instances are posted to the toast view by PSToastHandlerCallback once the view is laid
 * out. They scale the view from half to full size and fade it in over 300 ms, then hand completion
 * to PSToastAnimateInEndListener.
 */
package com.ps.common.components.toast

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

// kind 0 animates the toast in, any other kind removes its view
class PSToastRunnable(private val toast: PSToast, private val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val toastView = toast.toastView
                // Visibility is set only while the view is attached, yet the animation starts
                // either way.
                if (null != toastView.parent) {
                    toastView.visibility = View.VISIBLE
                }
                val animIn: AnimatorSet = AnimatorSet()
                animIn.playTogether(
                    ObjectAnimator.ofFloat(toastView, View.SCALE_X, .5f, 1f),
                    ObjectAnimator.ofFloat(toastView, View.SCALE_Y, .5f, 1f),
                    ObjectAnimator.ofFloat(toastView, View.ALPHA, 0f, 1f),
                )
                animIn.duration = 300L
                animIn.addListener(PSToastAnimateInEndListener(toast))
                animIn.start()
            }
            else -> toast.removeView()
        }
    }

}
