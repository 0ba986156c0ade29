/*
 * Starts when the progress bar's fill animation ends, fading the bar to transparent and handing
 * cleanup to ProgressResetListener.
 */
package com.netease.briritec.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class ProgressFadeListener(private val activity: FeedbackActivity) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        with(activity.binding.progressBar) {
            animate().alpha(0f).setListener(ProgressResetListener(activity)).start()
        }
    }
}
