package com.netease.briritec.fragment

import com.android.volley.VolleyError
import com.netease.briritec.R
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.TypedSearchResponse
import com.netease.briritec.utils.ToastUtil

internal class FetchPageListener(private val fragment: TypedSearchFragment) : BaseNetworkListener<TypedSearchResponse>() {
    /**
     * Captured at construction, so it holds the title text from when the request was made.
     */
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
            // Covers with null or empty albumIds keep their current isChecked value.
            if (albums != null && albums.isNotEmpty() && albums.contains(fragment.albumId)) {
                item.isChecked = true
            }
        }

        val oldList = fragment.listAdapter.currentList
        // New covers are placed before the ones already shown.
        val newList = coverList + oldList
        fragment.listAdapter.submitList(newList)
        fragment.setLoading(false)
        fragment.updateEmptyState(newList.isEmpty())
        // Counts raw covers, not coverList. Example: page 3, pageSize 20, 15 raw covers gives 2 *
        // 20 + 15 = 55.
        val fetchedCount = (fragment.currentPage - 1) * pageSize + rawCoverList.size
        fragment.hasMorePages = fetchedCount < totalCount
        val requestPageSize = pageSize
        // Ceiling division: 15 raw covers with pageSize 20 advance one page, 41 advance three,
        // none advance zero.
        fragment.currentPage += (rawCoverList.size + requestPageSize - 1) / requestPageSize
        // The footer shows only when nothing more is left and the list is not empty.
        if (!fragment.hasMorePages && newList.isNotEmpty()) {
            fragment.loadMoreView.show()
        } else {
            fragment.loadMoreView.hide()
        }

        // Cleared after the paging state is updated, so the next load-more check sees the new
        // values.
        fragment.isLoadingPage = false

        Ln.logError("TypedSearchFragment", "search response: ${rawCoverList.size}/$totalCount: ${newList.size}")
    }

    override fun onError(error: VolleyError) {
        fragment.setLoading(false)
        fragment.loadMoreView.hide()
        fragment.isLoadingPage = false
        val itemCount = fragment.listAdapter.itemCount
        Ln.logError("TypedSearchFragment", "search error: $itemCount")
        // With an empty list the error becomes the empty state; otherwise a toast keeps the list
        // shown.
        if (fragment.listAdapter.itemCount < 1) {
            fragment.showEmptyResult()
        } else {
            ToastUtil.showResource(R.string.toast_api_error)
        }
    }

    override fun onFailure(failureResponse: FailureResponse): Boolean {
        fragment.setLoading(false)
        fragment.loadMoreView.hide()
        fragment.isLoadingPage = false
        val itemCount = fragment.listAdapter.itemCount
        Ln.logError("TypedSearchFragment", "search failed: $itemCount")
        // Same handling as onError.
        if (fragment.listAdapter.itemCount < 1) {
            fragment.showEmptyResult()
        } else {
            ToastUtil.showResource(R.string.toast_api_error)
        }
        return false
    }
}
