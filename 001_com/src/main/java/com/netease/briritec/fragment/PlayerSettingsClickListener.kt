/*
 * Handles clicks for a PlayerSettingsFragment, with the action fixed by mode. It toggles a view,
 * flips auto-skip and swaps the matching icon, or hides or shows the play settings through
 * handleAnimation. The clicked view is not used.
 */
package com.netease.briritec.fragment

import android.view.View
import com.netease.filmlytv.fragment.PlayerSettingsFragment

class PlayerSettingsClickListener(
    val fragment: PlayerSettingsFragment,
    val mode: Int
): Function1<View, Unit> {

    override fun invoke(view: View) {

        when(mode) {
            0 -> {
                fragment.binding.a.toggle()
            }
            1 -> {
                // The icon follows the new state: enabling shows 2131231489 and disabling shows
                // 2131231488.
                val flag = fragment.autoSkipEnabled
                fragment.autoSkipEnabled = !flag
                fragment.binding.j.setImageResource(
                    if (!flag) {
                        2131231489
                    } else {
                        2131231488
                    }
                )
            }
            2 -> {
                fragment.handleAnimation(isShowPlaySettings = false)
            }
            else -> {
                // Any mode other than 0, 1 or 2 shows the play settings.
                fragment.handleAnimation(isShowPlaySettings = true)
            }
        }
    }
}
