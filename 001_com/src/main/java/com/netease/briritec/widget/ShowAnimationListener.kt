/*
 * Makes the MediaSyncView visible as soon as its show animation starts. If the animation is
 * cancelled, it resets alpha to 1 so the view is left fully opaque.
 */
package com.netease.briritec.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class ShowAnimationListener(
    private val syncView: MediaSyncView
) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        syncView.visibility = View.VISIBLE
    }

    override fun onAnimationCancel(animation: Animator) {
        syncView.alpha = 1f
    }
}
