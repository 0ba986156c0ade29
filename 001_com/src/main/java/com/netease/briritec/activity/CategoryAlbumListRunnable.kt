/*
 * Runs follow-up work on CategoryAlbumListActivity: type 0 scrolls the list to the top, and any
 * other type finishes a load by hiding the loading view and, once nothing is loading and no next
 * page is left, showing the footer's no-more state.
 */
package com.netease.briritec.activity

class CategoryAlbumListRunnable(
    private val activity: CategoryAlbumListActivity,
    private val type: Int
) : Runnable {

    override fun run() {
        when (type) {
            0 -> {
                activity.binding.recyclerView.scrollToPosition(0)
            }

            else -> {
                val b = activity
                // An empty adapter returns here and leaves the loading view visible.
                if (b.albumAdapter.itemCount <= 0) return
                b.binding.loadingView.hide()
                if (!b.loading && !b.hasNextPage) {
                    b.footerAdapter.showNoMore()
                }
            }
        }
    }
}
