package com.netease.briritec.activity

import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.GridLayoutManager
import com.android.volley.VolleyError
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.database.AppDatabase
import com.netease.briritec.model.IRecentItem
import com.netease.briritec.model.MediaRecordInfo
import com.netease.briritec.model.sortRecentItems
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.RecentAlbumResponse
import com.ps.library.recyclerView.OnLoadMoreListener

// The callbacks RecentPlayedActivity hands to its views, its request and its database observer.

/** The back icon closes the screen. */
class ActionClickListener(private val activity: RecentPlayedActivity) : View.OnClickListener {
    override fun onClick(v: View?) = activity.onBackPressedDispatcher.onBackPressed()
}

/** Scrolling near the end asks for the next page. */
class ItemClickListener(private val activity: RecentPlayedActivity) : OnLoadMoreListener {
    override fun onLoadMore() = activity.loadNextPage()
}

/** Sets the grid's columns once the screen's width is known. */
class LayoutListener(
    private val activity: RecentPlayedActivity,
    private val itemWidth: Int,
    private val paddingHorizontal: Int
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() = activity.updateSpanCount(activity.binding.root, itemWidth, paddingHorizontal)
}

/** Retry from the error view reloads from the first page. */
class RetryListener(private val activity: RecentPlayedActivity) : () -> Unit {
    override fun invoke() {
        activity.pageIndex = 1
        activity.hasMore = true
        activity.loadNextPage()
    }
}

/** Rows take one column; the paging footer after them takes the whole row. */
class SpanSizeLookup(private val activity: RecentPlayedActivity, private val spanCount: Int) :
    GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int = if (position >= activity.adapter.itemCount) spanCount else 1
}

/**
 * A page of the account's recent plays: the first page replaces the stored records, later pages
 * add to them (RecentAlbumSaveTask); the screen shows them through [PageObserver].
 */
class PageCallback(private val activity: RecentPlayedActivity) : BaseNetworkListener<RecentAlbumResponse>() {
    override fun onSuccess(data: RecentAlbumResponse) {
        val firstPage = activity.pageIndex == 1
        TaskExecutor.execute(RecentAlbumSaveTask(firstPage, AppDatabase.getInstance(), data))
        activity.hasMore = data.list.size >= activity.pageSize
        activity.pageIndex++
        activity.loading = false
        if (activity.hasMore) activity.loadState.showLoadMore() else activity.loadState.showNoMore()
        // An empty first page changes no stored rows when none were stored, so the observer is not called again.
        if (firstPage && data.list.isEmpty() && activity.adapter.itemCount == 0) {
            activity.binding.loadingView.hide()
            activity.binding.emptyText.visibility = View.VISIBLE
        }
    }

    override fun onFailure(response: FailureResponse<RecentAlbumResponse>): Boolean {
        failed()
        return false
    }

    override fun onError(error: VolleyError) = failed()

    private fun failed() {
        activity.loading = false
        if (activity.pageIndex == 1 && activity.adapter.itemCount == 0) activity.binding.loadingView.showError()
        else activity.loadState.showLoadFailed()
    }
}

/** The stored records, newest first; no records show the empty state once the first load is over. */
class PageObserver(private val activity: RecentPlayedActivity) : (List<MediaRecordInfo>) -> Unit {
    override fun invoke(records: List<MediaRecordInfo>) {
        val items: MutableList<IRecentItem> = records.toMutableList()
        sortRecentItems(items)
        activity.adapter.submitList(items)
        val binding = activity.binding
        if (items.isNotEmpty()) {
            binding.loadingView.hide()
            binding.emptyText.visibility = View.GONE
        } else if (!activity.loading || activity.pageIndex > 1) {
            binding.loadingView.hide()
            binding.emptyText.visibility = View.VISIBLE
        }
    }
}
