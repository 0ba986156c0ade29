/*
 * Repaints a poster fragment's overlays with each animated color Int, so the colors change frame
 * by frame. With klass 0 the bottom overlay gets a gradient and the top overlay a flat color; with
 * any other value the side overlay gets the gradient.
 */
package com.netease.briritec.fragment

import android.animation.ValueAnimator
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable

class PosterGradientAnimationListener(val fragment : BaseVideoPosterFragment, val klass: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val color = animation.animatedValue as Int
        if (klass == 0 ){
            fragment.binding.bottomOverlay.background = BaseVideoPosterFragment.createPosterGradient(color)
            fragment.binding.topOverlay.background = ColorDrawable(color)
        } else {
            // The same gradient, flipped to run from bottom to top.
            fragment.binding.sideOverlay.background = BaseVideoPosterFragment.createPosterGradient(color).apply {
                orientation = GradientDrawable.Orientation.BOTTOM_TOP
            }
        }
    }
}
