package com.netease.briritec.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup

/**
 * Shows the view by growing its height from 0 to its measured height; [onEnd] runs once the
 * animation ends (the height is then back to wrap_content).
 */
fun View.expand(onEnd: () -> Unit) {
    val widthSpec = View.MeasureSpec.makeMeasureSpec((parent as? View)?.width ?: 0, View.MeasureSpec.EXACTLY)
    measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
    animateHeight(0, measuredHeight, true, onEnd)
}

/** Hides the view by shrinking its height to 0; it is GONE and [onEnd] runs once the animation ends. */
fun View.collapse(onEnd: () -> Unit) {
    animateHeight(height, 0, false, onEnd)
}

private fun View.animateHeight(from: Int, to: Int, expanding: Boolean, onEnd: () -> Unit) {
    layoutParams.height = from
    visibility = View.VISIBLE
    requestLayout()
    ValueAnimator.ofInt(from, to).apply {
        addUpdateListener {
            layoutParams.height = it.animatedValue as Int
            requestLayout()
        }
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                if (expanding) {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                } else {
                    visibility = View.GONE
                }
                requestLayout()
                onEnd()
            }
        })
        duration = 200L
        start()
    }
}
