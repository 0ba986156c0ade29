package com.netease.briritec.activity

import com.netease.briritec.adapter.LoadMoreFooterAdapter
import com.netease.briritec.api.ApiConfig
import com.netease.briritec.network.request.AlbumSortRuleRequest

// Deferred actions of CategoryAllActivity, chosen by mode.
class CategoryAllAction : () -> Any {
    private val activity: CategoryAllActivity
    private val mode: Int

    constructor(activity: CategoryAllActivity, mode: Int) {
        this.activity = activity
        this.mode = mode
    }

    /**
     * Mode 0 returns a new footer adapter at once and posts further work with it to the recycler
     * view's queue. Every other mode returns Unit.
     */
    override fun invoke(): Any {
        return when (mode) {
            0 -> {
                val loadMoreAdapter = LoadMoreFooterAdapter()
                activity.binding.recyclerView.post(ActionRunnable(activity, 5, loadMoreAdapter))
                loadMoreAdapter
            }
            1 -> {
                activity.reloadFromFirstPage()
                Unit
            }
            else -> {
                // Any mode other than 0 and 1 requests the sort rules, answered through
                // Handler(activity).
                activity.dispatchRequest(
                    AlbumSortRuleRequest(
                        0,
                        ApiConfig.Url.sortRuleUrl,
                        null,
                        null,
                        Handler(activity)
                    )
                )
                Unit
            }
        }
    }
}
