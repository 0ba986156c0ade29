/*
 * Once the progress bar has faded out, its progress is set back to 0, ready for the next page
 * load.
 */
package com.netease.briritec.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class ProgressResetListener(private val activity: FeedbackActivity) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        with(activity.binding.progressBar) {
            progress = 0
        }
    }
}
