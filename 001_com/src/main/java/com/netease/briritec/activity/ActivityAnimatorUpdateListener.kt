/*
 * Drives per-frame updates for one of three activities, chosen by kind. Kind 0 and any kind other
 * than 1 repaint the root background with the animator's current color, and kind 1 fades the QR
 * scan close icon in and out. The activity is cast to the type that kind expects, so a mismatched
 * pair throws ClassCastException on the first frame.
 */
package com.netease.briritec.activity

import android.animation.ValueAnimator
import android.graphics.drawable.ColorDrawable
import com.netease.filmlytv.activity.EmbyVideoDetailActivity
import com.netease.filmlytv.core.FilmlyActivity

class ActivityAnimatorUpdateListener(private val activity: FilmlyActivity, private val kind: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            0 -> {
                activity as EmbyVideoDetailActivity
                // The animator must emit Int values, such as ARGB colors, or this cast throws.
                activity.binding.root.background = ColorDrawable(animation.animatedValue as Int)
            }
            1 -> {
                // Example: fraction 0.05 gives alpha 0.5, fraction 0.5 gives 1, and fraction 0.95
                // gives about 0.5.
                activity as QrcodeScanActivity
                // Fade in during the first tenth and out during the last tenth of the animation
                when (animation.animatedFraction) {
                    in 0.0..0.1 -> activity.binding.closeIcon.alpha = if (animation.animatedFraction * 10 > 1) 1f else animation.animatedFraction * 10
                    in 0.9..1.0 -> activity.binding.closeIcon.alpha = if ((1 - animation.animatedFraction) * 10 > 1) 1f else (1 - animation.animatedFraction) * 10
                    else -> activity.binding.closeIcon.alpha = 1f
                }
            }
            else -> {
                activity as VideoDetailActivity
                activity.binding.root.background = ColorDrawable(animation.animatedValue as Int)
            }
        }
    }
}
