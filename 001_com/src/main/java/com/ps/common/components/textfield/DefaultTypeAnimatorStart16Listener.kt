/*
 * Overrides start, end, cancel and repeat of Animator.AnimatorListener with empty bodies, so
 * registering it performs no work.
 */
package com.ps.common.components.textfield

import android.animation.Animator

class DefaultTypeAnimatorStart16Listener : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
