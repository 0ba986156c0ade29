/*
 * Animator listener that overrides only the end-of-animation callback; all other callbacks keep
 * the adapter's empty defaults.
 */
package com.netease.briritec.activity.player

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class VideoViewScaleAnimatorListener : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        throw NullPointerException()
    }

}
