/*
 * Runs a deferred step chosen by mode. Modes 0 and 1 schedule an EmbyAlbumListScrollToTop of the
 * same mode on the album list's RecyclerView after 100 ms, and any other mode treats the activity
 * as a LoginMergeWrapperActivity.
 */
package com.netease.briritec.activity

import com.netease.filmlytv.core.FilmlyActivity

class ActivityPostRunnable(private val showProgress: Boolean, private val activity: FilmlyActivity, private val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> run { val activity0 = activity as EmbyAlbumListActivity
                if (showProgress) {
                    activity0.binding.recyclerView.postDelayed(EmbyAlbumListScrollToTop(activity0, 0), 100)
                }
                Unit }
            1 -> run { val activity1 = activity as EmbyAlbumListActivity
                if (showProgress) {
                    activity1.binding.recyclerView.postDelayed(EmbyAlbumListScrollToTop(activity1, 1), 100)
                }
                Unit }
            else -> run { val activity2 = activity as LoginMergeWrapperActivity
                if (showProgress) {
                    LoginWrapperActivity.Companion.launchOrPop(activity2)
                }
                // Finishing happens regardless of showProgress; the flag only decides whether
                // login is launched or popped first.
                activity2.finish()
                Unit }
        }
    }
}
