package com.netease.briritec.fragment

import com.ps.library.recyclerView.OnLoadMoreListener

class LoadMoreListener(private val fragment: TypedSearchFragment) : OnLoadMoreListener {
    override fun onLoadMore() {
        if (fragment.hasMorePages && !fragment.isLoadingPage) {
            // The first page is not requested here unless pendingOffset is positive; typedSearch
            // requests it.
            if (fragment.currentPage > 1 || fragment.pendingOffset > 0) {
                fragment.loadMoreView.showLoading()
                TypedSearchFragment.loadNextPage(fragment)
            }
        }
    }
}
