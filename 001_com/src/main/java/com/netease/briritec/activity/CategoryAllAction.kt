/*
 * Returns a different deferred step of CategoryAllActivity for each integer mode fixed at
 * construction. Mode 0 builds a load-more footer adapter, hands it to a posted ActionRunnable and
 * returns it. Mode 1 restarts loading from the first page. Any other mode sends a sort-rule
 * request through the activity and reloads from its callbacks. The return type is Any, so only
 * mode 0 yields a usable value and the other modes return Unit.
 */
package com.netease.briritec.activity

import com.android.volley.VolleyError
import com.netease.briritec.adapter.LoadMoreFooterAdapter
import com.netease.briritec.api.ApiConfig
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.AlbumSortRuleRequest
import com.netease.briritec.network.request.AlbumSortRuleResponse

// Deferred actions of CategoryAllActivity, chosen by mode.
class CategoryAllAction : () -> Any {
    private val activity: CategoryAllActivity
    private val mode: Int

    constructor(activity: CategoryAllActivity, mode: Int) {
        this.activity = activity
        this.mode = mode
    }

    override fun invoke(): Any {
        return when (mode) {
            0 -> {
                val loadMoreAdapter = LoadMoreFooterAdapter()
                // The adapter is returned at once, while ActionRunnable mode 5 receives it on a
                // later turn of the view's message queue, after invoke has finished.
                activity.binding.recyclerView.post(ActionRunnable(activity, 5, loadMoreAdapter))
                loadMoreAdapter
            }
            1 -> {
                activity.reloadFromFirstPage()
                // Unit keeps this branch's value compatible with the Any return type; callers get
                // nothing useful from modes other than 0.
                Unit
            }
            else -> {
                // Any mode other than 0 and 1 requests the sort rules; as in onCreate, loading
                // starts once they are answered, with the default rules when the request fails.
                activity.dispatchRequest(
                    AlbumSortRuleRequest(
                        0,
                        ApiConfig.Url.sortRuleUrl,
                        null,
                        null,
                        object : BaseNetworkListener<AlbumSortRuleResponse>() {
                            // Every outcome sets orderLoaded before reloading. Only a successful
                            // answer replaces sortRule, so errors and failures reload with
                            // whatever rule the activity already holds.
                            override fun onSuccess(response: AlbumSortRuleResponse) { activity.orderLoaded = true; activity.sortRule = response; activity.reloadFromFirstPage() }
                            override fun onError(error: VolleyError) { activity.orderLoaded = true; activity.reloadFromFirstPage() }
                            override fun onFailure(response: FailureResponse<AlbumSortRuleResponse>): Boolean { activity.orderLoaded = true; activity.reloadFromFirstPage(); return false }
                        }
                    )
                )
                Unit
            }
        }
    }
}
