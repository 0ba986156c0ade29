/*
 * Implements every Animator.AnimatorListener callback with an empty body, so attaching it to an
 * animator reacts to no event.
 */
package com.ps.common.components.textfield

import android.animation.Animator

class DefaultTypeAnimatorEnd12Listener : Animator.AnimatorListener {
    override fun onAnimationEnd(animation: Animator) {}
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
