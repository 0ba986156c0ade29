package com.netease.briritec.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks the typed search screen for the next page when a downward scroll comes within a row of
 * the end, unless a page is on its way or the last one came.
 */
class TypedScrollListener(private val activity: TypedSearchActivity) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy <= 0 || activity.isSearching || activity.headerAdapter.isEnd ||
            activity.resultAdapter.currentList.isEmpty()
        ) {
            return
        }
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        if (manager.findLastVisibleItemPosition() >= manager.itemCount - 7) {
            activity.headerAdapter.isLoading = true
            activity.headerAdapter.notifyItemChanged(0)
            activity.fetchResults()
        }
    }
}
