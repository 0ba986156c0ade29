package com.ps.library.recyclerView

/** Told when a [RefreshRecyclerView] is scrolled near its end. */
fun interface OnLoadMoreListener {
    fun onLoadMore()
}
