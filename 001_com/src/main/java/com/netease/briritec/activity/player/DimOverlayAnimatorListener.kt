/*
 * Hides the activity's dim view once the animation it listens to finishes, so the faded-out
 * overlay stops drawing and taking layout space.
 */
package com.netease.briritec.activity.player

import com.netease.briritec.activity.PlayerActivity
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/**
 * 动画结束后隐藏 dimOverlay。
 */
internal class DimOverlayAnimatorListener(
    private val activity: PlayerActivity
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        activity.binding.dimView.visibility = View.GONE
    }
}
