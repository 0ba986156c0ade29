/*
 * Loads recent-played albums for RecentPlayedActivity in steps chosen by action. Action 0 sends
 * one page request, waits on a latch, then posts action 1. Action 1 clears loading, sets hasMore
 * from the page states and updates the footer, toolbar and empty view. Any other action makes sure
 * the list's ConcatAdapter carries the footer adapter.
 */
package com.netease.briritec.activity

import android.view.View
import androidx.recyclerview.widget.ConcatAdapter
import com.netease.briritec.R
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.log.Ln
import com.netease.briritec.network.request.GetRecentAlbumRequest
import com.netease.briritec.utils.AppUtils
import com.ps.framework.utils.getResString
import java.util.concurrent.CountDownLatch

class RecentPlayedFetchTask(
    val activity: RecentPlayedActivity,
    val action: Int
) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                // The count of 2 matches the two parties handed this latch: the request callback
                // and ActionRunnable action 10. Action 1 is posted only after awaitLatch returns.
                val latch = CountDownLatch(2)
                // The !! throws NullPointerException if pageInfo holds no state for currentKey.
                val state = activity.pageInfo[activity.currentKey]!!
                val pageNum = state.pageSize
                val currentPage = state.updateOffset
                val token = getResString(R.string.tv_recent_play_pcursor)
                val request = GetRecentAlbumRequest(
                    token, currentPage, pageNum, FetchCustomRecentPlayCallback(latch, currentPage, state, pageNum, activity)
                )
                activity.dispatchRequest(request)
                TaskExecutor.execute(ActionRunnable(activity, 10, latch))
                AppUtils.awaitLatch(latch, null)
                TaskExecutor.post(RecentPlayedFetchTask(activity, 1))
            }
            1 -> {
                Ln.logError("RecentPlayedActivity", "fetch data done.")
                activity.loading = false
                val footerAdapter = activity.loadState
                val states = activity.pageInfo
                if (states.isEmpty()) {
                    activity.hasMore = true
                } else {
                    // hasMore ends true when pageInfo is empty or when no key other than
                    // currentKey has an updateOffset of at least 1. For example, {current: 3,
                    // other: 0} gives true and {current: 0, other: 2} gives false.
                    var noMore = true
                    for (entry in states.entries) {
                        if (entry.key != activity.currentKey && entry.value.updateOffset >= 1) {
                            noMore = false
                            break
                        }
                    }
                    activity.hasMore = noMore
                }
                // With items present, the footer follows hasMore and the toolbar is hidden either
                // way. An empty list shows the empty view and the no-more footer.
                if (activity.adapter.itemCount != 0) {
                    if (!activity.hasMore) {
                        footerAdapter.showNoMore()
                        activity.binding.toolbarLayout.visibility = View.GONE
                    } else {
                        footerAdapter.showLoadMore()
                        activity.binding.toolbarLayout.visibility = View.GONE
                    }
                } else {
                    activity.binding.loadingView.showEmpty()
                    footerAdapter.showNoMore()
                }
            }
            else -> {
                // Reuses the list's ConcatAdapter, or wraps activity.adapter in a new one and
                // installs it. The contains check keeps repeated runs from adding the footer
                // twice.
                val concatAdapter = activity.binding.listView.adapter as? ConcatAdapter ?: ConcatAdapter(activity.adapter).also { activity.binding.listView.adapter = it }
                val adapters = concatAdapter.adapters
                val footerAdapter = activity.loadState
                if (!adapters.contains(footerAdapter)) {
                    concatAdapter.addAdapter(footerAdapter)
                }
            }
        }
    }
}
