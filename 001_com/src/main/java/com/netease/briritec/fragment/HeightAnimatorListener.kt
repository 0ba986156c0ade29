/*
 * Drives a FrameLayout's height from an Int ValueAnimator. When inverse is set, it also resizes a
 * second frame so the two heights always add up to totalHeight.
 */
package com.netease.briritec.fragment

import android.animation.ValueAnimator
import android.widget.FrameLayout

class HeightAnimatorListener(
    val frame: FrameLayout,
    val inverse: Boolean,
    val totalHeight: Int,
    val complementFrame: FrameLayout
): ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The cast needs an Int animator, such as one from ValueAnimator.ofInt.
        val value = animation.animatedValue as Int
        val params = frame.layoutParams
        params.height = value
        // Reassigning layoutParams is what requests a new layout.
        frame.layoutParams = params

        if (inverse) {
            // With totalHeight 1000 and an animated value of 300, the complement frame gets 700.
            val lower = totalHeight - (animation.animatedValue as Int)
            val lowerParams = complementFrame.layoutParams
            lowerParams.height = lower
            complementFrame.layoutParams = lowerParams
        }
    }
}
