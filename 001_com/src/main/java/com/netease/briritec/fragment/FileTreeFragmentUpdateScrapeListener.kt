/*
 * Animator listener that acts only when an animation ends: it hides the container and resets its
 * height to the fragment's loading height, while start, repeat and cancel do nothing.
 */
package com.netease.briritec.fragment

import android.animation.Animator
import android.view.View
import android.widget.LinearLayout

class FileTreeFragmentUpdateScrapeListener(
    private val container: LinearLayout,
    private val fragment: FileTreeFragment
) : Animator.AnimatorListener {


    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {
        container.visibility = View.GONE
        val params = container.layoutParams
        params.height = fragment.loadingHeight
        // Assigning the params back is what requests a new layout; editing the height on the
        // object alone would not be applied.
        container.layoutParams = params
    }

    override fun onAnimationCancel(animation: Animator) {}
}
