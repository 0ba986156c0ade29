/*
 * Scrolls the album list to its first row for mode 0, or for any other mode reloads it from the
 * first page.
 */
package com.netease.briritec.activity

class AlbumListActionRunnable(private val activity: AlbumListActivity, private val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> run { activity.binding.recyclerView.scrollToPosition(0)
                Unit }
            else -> run { activity.reloadFromFirstPage()
                Unit }
        }
    }
}
