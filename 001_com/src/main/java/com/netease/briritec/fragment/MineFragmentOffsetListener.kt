/*
 * Fades the Mine fragment's avatar in or out as its app bar scrolls, doing nothing while
 * appBarOffset is -1.
 */
package com.netease.briritec.fragment

import com.google.android.material.appbar.AppBarLayout
import com.netease.briritec.utils.fadeIn
import com.netease.briritec.utils.fadeOut

class MineFragmentOffsetListener (private val fragment: MineFragment) : AppBarLayout.OnOffsetChangedListener { 
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) { 
        if (fragment.appBarOffset == -1) {
            return
        }
        // With appBarOffset 120, verticalOffset -150 sums to -30 and fades the avatar in; -100
        // sums to 20 and fades it out.
        val downCounts = fragment.appBarOffset + verticalOffset
        if (downCounts < 0) {
            fragment.binding.avatarImage.fadeIn()
        } else {
            fragment.binding.avatarImage.fadeOut()
        }
    }
}
