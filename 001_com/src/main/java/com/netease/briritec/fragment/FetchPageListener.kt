/*
 * Handles a typed search page response. Stale responses, whose title text differs from the one
 * captured at construction, are dropped. Otherwise covers already in the current album are checked
 * and appended to the current adapter's list, and the paging state (hasMore, page, isLoading) and
 * the footer are updated. Errors and failures share one path: it stops loading, then shows the
 * failed view when the list is empty or a retry toast otherwise.
 */
package com.netease.briritec.fragment

import com.android.volley.VolleyError
import com.netease.briritec.R
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.TypedSearchResponse
import com.netease.briritec.utils.ToastUtil

internal class FetchPageListener(private val fragment: TypedSearchFragment) : BaseNetworkListener<TypedSearchResponse>() {
    private val queryText: CharSequence = fragment.binding.titleText.text

    override fun onSuccess(response: TypedSearchResponse) {
        val totalCount = response.totalCount
        val rawCoverList = response.rawCoverList
        val pageSize = fragment.pageSize
        val text = fragment.binding.titleText.text
        if (queryText != text) {
            return
        }
        val coverList = response.coverList
        // Mark covers that already belong to the current album
        for (item in coverList) {
            val albums = item.albumIds
            // An item counts as in the album only if its albumIds is non-null and contains
            // albumId.
            if (albums != null && albums.isNotEmpty() && albums.contains(fragment.albumId)) {
                item.isChecked = true
            }
        }

        val oldList = fragment.currentAdapter().currentList
        // New covers are placed after the ones already shown.
        val newList = oldList + coverList
        fragment.currentAdapter().submitList(newList)
        fragment.showSkeleton(false)
        fragment.setLoadingVisible(newList.isEmpty())
        // Counts from the raw list. For example, page 3, pageSize 20, 20 raw covers and totalCount
        // 100 give 40 + 20 = 60 < 100, so hasMore stays true.
        val fetchedCount = (fragment.page - 1) * pageSize + rawCoverList.size
        fragment.hasMore = fetchedCount < totalCount
        val requestPageSize = pageSize
        // Advances by the rounded-up number of pages received: 20 raw covers with pageSize 20 add
        // 1, 25 add 2, and 0 add nothing.
        fragment.page += (rawCoverList.size + requestPageSize - 1) / requestPageSize
        // The end-of-list footer appears only when nothing remains and something was shown; an
        // empty result hides it.
        if (!fragment.hasMore && newList.isNotEmpty()) {
            fragment.loadMoreFooter.showFooter()
        } else {
            fragment.loadMoreFooter.hideFooter()
        }

        fragment.isLoading = false

        Ln.logError("TypedSearchFragment", "search response: ${rawCoverList.size}/$totalCount: ${newList.size}")
    }

    override fun onError(error: VolleyError) {
        fragment.showSkeleton(false)
        fragment.loadMoreFooter.hideFooter()
        fragment.isLoading = false
        val itemCount = fragment.currentAdapter().itemCount
        Ln.logError("TypedSearchFragment", "search error: $itemCount")
        if (fragment.currentAdapter().itemCount < 1) {
            fragment.showFailed()
        } else {
            ToastUtil.showResource(R.string.network_error_retry)
        }
    }

    override fun onFailure(failureResponse: FailureResponse<TypedSearchResponse>): Boolean {
        fragment.showSkeleton(false)
        fragment.loadMoreFooter.hideFooter()
        fragment.isLoading = false
        val itemCount = fragment.currentAdapter().itemCount
        Ln.logError("TypedSearchFragment", "search failed: $itemCount")
        if (fragment.currentAdapter().itemCount < 1) {
            fragment.showFailed()
        } else {
            ToastUtil.showResource(R.string.network_error_retry)
        }
        return false
    }
}
