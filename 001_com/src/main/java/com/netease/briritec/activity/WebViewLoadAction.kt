/*
 * Runs one of two actions on the feedback screen, chosen by kind: 0 finishes the page-load
 * progress bar and any other value reloads the web view.
 */
package com.netease.briritec.activity

import android.animation.ObjectAnimator

class WebViewLoadAction(private val activity: FeedbackActivity, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                val runningAnimator = activity.progressAnimator
                // Cancels an animation still in progress so it can't compete with the 20 ms jump
                // to 100.
                if (runningAnimator != null && runningAnimator.isRunning) {
                    runningAnimator.cancel()
                }
                activity.binding.progressBar.alpha = 1f
                val finishAnimator = ObjectAnimator.ofInt(activity.binding.progressBar, "progress", 100)
                finishAnimator.duration = 20
                finishAnimator.addListener(ProgressFadeListener(activity))
                finishAnimator.start()
            }
            else -> {
                // Throws NullPointerException if the web view wrapper is null.
                activity.webViewWrapper!!.webView.reload()
            }
        }
    }
}
