package com.netease.briritec.activity

import com.android.volley.VolleyError
import com.netease.briritec.R
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.TypedSearchResponse
import com.netease.briritec.utils.ToastUtil

/**
 * One page of the catalog's typed search: appended to the results, the next page after it. An
 * answer to a search that a newer one replaced (another loadCount) is dropped.
 */
class TypedSearchCallback(private val activity: TypedSearchActivity) : BaseNetworkListener<TypedSearchResponse>() {
    private val loadCount = activity.loadCount

    override fun onSuccess(data: TypedSearchResponse) {
        if (loadCount != activity.loadCount) {
            return
        }
        val covers = data.coverList
        val newList = activity.resultAdapter.currentList + covers
        activity.page += 1
        activity.headerAdapter.isEnd = newList.size >= data.totalCount || data.rawCoverList.size < activity.pageSize
        activity.headerAdapter.isLoading = false
        activity.headerAdapter.notifyItemChanged(0)
        activity.resultAdapter.submitList(newList)
        finish(newList.isEmpty())
        Ln.i("TypedSearchActivity", "search response: ${covers.size}/${data.totalCount}")
    }

    override fun onFailure(response: FailureResponse<TypedSearchResponse>): Boolean {
        failed("search failed: ${response.code}")
        return false
    }

    override fun onError(error: VolleyError) {
        failed("search error: $error")
    }

    private fun failed(message: String) {
        if (loadCount != activity.loadCount) {
            return
        }
        Ln.e("TypedSearchActivity", message)
        activity.headerAdapter.isLoading = false
        activity.headerAdapter.notifyItemChanged(0)
        finish(false)
        ToastUtil.showResource(R.string.network_error_retry)
    }

    private fun finish(empty: Boolean) {
        activity.isSearching = false
        activity.hasPendingSearch = false
        // A loading view still waiting to show (typedSearch's delayed one) stays away.
        activity.toggleFilterBar(show = false, delay = false)
        activity.hideLoading()
        if (empty) {
            activity.setEmptyViewVisible(show = true, animate = true)
        }
    }
}
