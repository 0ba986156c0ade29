/*
 * Copies each animated Int into a layout height on every animation frame: with klass 0 the holder
 * is resized as a LinearLayout, and with any other value binding.m of the holder is resized as a
 * PlayerSettingsFragment.
 */
package com.netease.briritec.fragment

import android.animation.ValueAnimator
import android.widget.LinearLayout
import com.netease.filmlytv.fragment.PlayerSettingsFragment

class ExpandHeightAnimationListener(
    val klass: Int,
    val holder: Any
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        if(klass == 0){
            val lp = (holder as LinearLayout).layoutParams
            lp.height = animation.animatedValue as Int
            // Reassigning the layout params requests a new layout pass; changing the height on the
            // existing object alone would not.
            holder.layoutParams = lp
        } else {
            val fragment = holder as PlayerSettingsFragment
            val lp = fragment.binding.m.layoutParams
            lp.height = animation.animatedValue as Int
            fragment.binding.m.layoutParams = lp
        }
    }
}
