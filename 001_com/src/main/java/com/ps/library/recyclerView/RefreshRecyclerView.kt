/*
 * Watches scrolling and calls a load-more listener when the last visible item comes near the end
 * of the list. The scroll listener added at construction runs the check, and the threshold and
 * listener are set together and read there.
 */
package com.ps.library.recyclerView

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * RecyclerView that asks for the next page: once a downward scroll leaves no more than
 * `threshold` items below the last visible one, the listener is told.
 */
class RefreshRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    RecyclerView(context, attrs, defStyle) {

    private var loadMoreThreshold = DEFAULT_THRESHOLD
    private var loadMoreListener: OnLoadMoreListener? = null

    init {
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only a forward scroll (dy or dx above zero) runs the check; scrolling back never
                // does.
                if (dy > 0 || dx > 0) checkLoadMore()
            }
        })
    }

    fun setOnLoadMoreListener(threshold: Int, listener: OnLoadMoreListener?) {
        loadMoreThreshold = threshold
        loadMoreListener = listener
    }

    fun setOnLoadMoreListener(listener: OnLoadMoreListener?) = setOnLoadMoreListener(DEFAULT_THRESHOLD, listener)

    private fun checkLoadMore() {
        val listener = loadMoreListener ?: return
        val manager = layoutManager ?: return
        val total = manager.itemCount
        if (total == 0) return
        // GridLayoutManager extends LinearLayoutManager, so it takes the first branch. Staggered
        // grids give one position per span, and the largest is used. Other managers give -1, which
        // never fires.
        val lastVisible = when (manager) {
            is LinearLayoutManager -> manager.findLastVisibleItemPosition()
            is StaggeredGridLayoutManager -> manager.findLastVisibleItemPositions(null).maxOrNull() ?: -1
            else -> -1
        }
        // Example: with 100 items, last visible 94 and threshold 5, 100 - 1 - 94 = 5, so the
        // listener is called, and it is called again on each further forward scroll event that
        // meets this test.
        if (lastVisible >= 0 && total - 1 - lastVisible <= loadMoreThreshold) listener.onLoadMore()
    }

    companion object {
        const val DEFAULT_THRESHOLD = 5
    }
}
