/*
 * Scrolls the EmbyAlbumListActivity recycler view back to position 0 when run, whatever mode it
 * was built with.
 */
package com.netease.briritec.activity

class EmbyAlbumListScrollToTop(private val activity: EmbyAlbumListActivity, private val mode: Int) :
    Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                activity.binding.recyclerView.scrollToPosition(0)
            }

            else -> {
                activity.binding.recyclerView.scrollToPosition(0)
            }
        }
    }
}
