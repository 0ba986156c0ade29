/*
 * Replaces the fragment in the given container of the video detail activity when run, using a fade
 * transition for mode 0 and none for any other mode. Both paths add no tag and commit
 * asynchronously, so the swap happens on the fragment manager's next pass, and commit throws if
 * the activity has already saved its state.
 */
package com.netease.briritec.activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

class VideoDetailFragmentTask(
    val activity: VideoDetailActivity,
    val containerId: Int,
    val fragment: Fragment,
    val mode: Int
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                activity.supportFragmentManager.run {
                    beginTransaction().run {
                        setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        replace(containerId, fragment, null)
                        commit()
                    }
                }
            }

            else -> {
                activity.supportFragmentManager.run {
                    beginTransaction().run {
                        replace(containerId, fragment, null)
                        commit()
                    }
                }
            }
        }
    }
}
