/*
 * Runs one of two WebView screen actions, chosen by actionId. Action 0 finishes the page-load
 * progress bar and fades it out, and any other id reloads the page.
 */
package com.netease.briritec.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator

class WebViewActionHandler(
    val activity: WebViewActivity,
    val actionId: Int
) : () -> Unit {
    override fun invoke() {
        when (actionId) {
            0 -> {
                // A progress animation still running is cancelled so it cannot keep changing the
                // bar alongside the new one.
                val runningAnimator = activity.progressAnimator
                if (runningAnimator != null && runningAnimator.isRunning) {
                    runningAnimator.cancel()
                }
                // Alpha is reset because an earlier completion faded the bar to 0.
                activity.binding.progressBar.alpha = 1.0f
                // Quickly fill the progress bar once loading has finished
                val animator = ObjectAnimator.ofInt(activity.binding.progressBar, "progress", 100)
                // At 20 ms the bar jumps almost at once to 100.
                animator.duration = 20L
                animator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        activity.binding.progressBar.animate().alpha(0f)
                    }
                })
                animator.start()
            }

            else -> {
                // Throws NullPointerException if webViewWrapper is null.
                activity.webViewWrapper!!.webView.reload()
            }
        }
    }
}
