/*
 * Shows or hides the empty-state icon of a MediaEmptyFragment based on the fragment's root view
 * height. The check runs after each layout pass that moves the top or bottom edge of the listened
 * view.
 */
package com.netease.briritec.fragment

import android.view.View
import com.ps.framework.utils.UIUtils

class ArrowVisibilityListener(
    val fragment: MediaEmptyFragment
): View.OnLayoutChangeListener {

    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Width-only changes are ignored, and the root height decides, not the height of v.
        if (top != oldTop || bottom != oldBottom) {
            val binding = fragment.binding
            // At density 2.0 the 410dp threshold is 820px, so an 800px root hides the icon.
            if (binding.root.height >= UIUtils.dipToPx(fragment.requireContext(), 410.0f)) {
                binding.emptyIcon.visibility = View.VISIBLE
            } else {
                // INVISIBLE keeps the icon's space in the layout.
                binding.emptyIcon.visibility = View.INVISIBLE
            }
        }
    }
}
