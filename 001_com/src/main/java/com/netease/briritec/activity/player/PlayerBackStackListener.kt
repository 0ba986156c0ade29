/*
 * Fades a dim overlay in or out on the player as fragments enter or leave the back stack. After
 * each change it checks the fragment manager for any of four playlist or settings fragments. If
 * one is present, dimView fades in; if none is, it fades out with DimOverlayAnimatorListener
 * attached.
 */
package com.netease.briritec.activity.player

import com.netease.briritec.activity.PlayerActivity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.netease.filmlytv.fragment.EmbyPlayListFragment
import com.netease.briritec.fragment.PlayListFragment
import com.netease.filmlytv.fragment.PlayerSettingsFragment
import com.netease.briritec.fragment.PlayerSettingsMenuFragment

class PlayerBackStackListener(private val activity: PlayerActivity) : FragmentManager.OnBackStackChangedListener {
    /**
     * The per-fragment start and commit callbacks are left empty; only the whole-stack change is
     * handled.
     */
    override fun onBackStackChangeStarted(fragment: Fragment, isShow: Boolean) {
    }

    override fun onBackStackChangeCommitted(fragment: Fragment, isShow: Boolean) {
    }

    override fun onBackStackChanged() {
        val fragments = activity.supportFragmentManager.fragments
        if (fragments.isNotEmpty() && fragments.any {
                it is PlayListFragment || it is EmbyPlayListFragment || it is PlayerSettingsFragment || it is PlayerSettingsMenuFragment
            }) {
            activity.binding.dimView.visibility = View.VISIBLE
            // The listener is cleared before cancel, so stopping a running fade-out does not reach
            // its listener. The fade to full opacity then starts from the current alpha.
            activity.binding.dimView.animate()
                .let { animator ->
                    animator.setListener(null)
                    animator.cancel()
                    animator
                }
                .alpha(1f)
                .start()
        } else {
            // Cancels any running fade so the fade to 0 starts from the current alpha, with the
            // dim listener set for this animation.
            activity.binding.dimView.animate()
                .let { animator ->
                    animator.setListener(DimOverlayAnimatorListener(activity))
                    animator.cancel()
                    animator
                }
                .alpha(0f)
                .start()
        }
    }
}
