/*
 * Runs an append or refresh step for one of two search screens, chosen by action: 0 for
 * EditSearchActivity and any other value for ResourceLibEditSearchActivity. Each screen gets its
 * own callback, built with argument 1.
 */
package com.netease.briritec.activity

import com.netease.filmlytv.core.FilmlyActivity

class AppendDataRunnable(
    val reset: Boolean,
    val activity: FilmlyActivity,
    val animate: Boolean,
    val action: Int
) : Runnable {

    override fun run() {
        when (action) {
            0 -> {
                val editSearchActivity = activity as EditSearchActivity
                val callback = EditSearchCallback(editSearchActivity, 1)
                // Only a run that is not a reset shows the load-more footer before the callback
                // starts.
                if (!this.reset) {
                    editSearchActivity.loadMoreAdapter.showLoadMore()
                }
                // With animate set, the list first jumps to position 0 and the callback waits 200
                // ms on the RecyclerView's queue. Otherwise it runs at once on this thread. For
                // example, reset false and animate false shows the footer and then invokes the
                // callback immediately.
                if (this.animate) {
                    val binding = editSearchActivity.binding
                    binding.recyclerView.scrollToPosition(0)
                    binding.recyclerView.postDelayed({ callback.invoke() }, 200L)
                    return
                }
                callback.invoke()
            }
            else -> {
                val resourceLibEditSearchActivity = activity as ResourceLibEditSearchActivity
                val callback = ResourceLibEditSearchCallback(resourceLibEditSearchActivity, 1)
                if (!this.reset) {
                    resourceLibEditSearchActivity.footerAdapter.showLoadMore()
                }
                if (this.animate) {
                    val binding = resourceLibEditSearchActivity.binding
                    binding.recyclerView.scrollToPosition(0)
                    binding.recyclerView.postDelayed({ callback.invoke() }, 200L)
                    return
                }
                callback.invoke()
            }
        }
    }
}
