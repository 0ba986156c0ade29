package com.netease.briritec.activity

import com.android.volley.VolleyError
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.database.AppDatabase
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.RecentAlbumResponse
import java.util.concurrent.CountDownLatch

/**
 * One page of the account's recent plays for RecentPlayedFetchTask: the page is stored as
 * PageCallback stores it (the first page replaces the stored records), the page state moves on,
 * and the latch is counted down on every outcome.
 */
class FetchCustomRecentPlayCallback(
    private val latch: CountDownLatch,
    private val currentPage: Int,
    private val state: RecentPlayedActivity.PageState,
    private val pageNum: Int,
    private val activity: RecentPlayedActivity
) : BaseNetworkListener<RecentAlbumResponse>() {
    override fun onSuccess(data: RecentAlbumResponse) {
        TaskExecutor.execute(RecentAlbumSaveTask(currentPage == 1, AppDatabase.getInstance(), data))
        state.updateOffset = currentPage + 1
        state.keepUpdate = data.list.size >= pageNum
        latch.countDown()
    }

    override fun onFailure(response: FailureResponse<RecentAlbumResponse>): Boolean {
        latch.countDown()
        return false
    }

    override fun onError(error: VolleyError) {
        latch.countDown()
    }
}
