/*
 * Starts the next fetch only when more data exists, no fetch is running, and paging has advanced
 * past its start.
 */
package com.netease.briritec.fragment

import com.ps.library.recyclerView.OnLoadMoreListener

class LoadMoreListener(private val fragment: TypedSearchFragment) : OnLoadMoreListener {
    override fun onLoadMore() {
        if (fragment.hasMore && !fragment.isLoading) {
            if (fragment.page > 1 || fragment.embyPageIndex > 0) {
                fragment.loadMoreFooter.showLoading()
                fragment.fetchData()
            }
        }
    }
}
