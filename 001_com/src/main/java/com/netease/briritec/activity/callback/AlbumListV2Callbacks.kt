package com.netease.briritec.activity.callback

import android.view.View
import android.view.ViewTreeObserver
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.android.volley.VolleyError
import com.netease.briritec.FilmlyTaskRunnable
import com.netease.briritec.R
import com.netease.briritec.activity.AlbumListV2Activity
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.database.AppDatabase
import com.netease.briritec.log.Ln
import com.netease.briritec.model.cover.BaseCoverWrapper
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.core.SimpleResponse
import com.netease.briritec.network.request.GetAlbumsListResponse
import com.netease.briritec.network.request.GetAlbumsResponse
import com.netease.briritec.widget.AlbumSortPopupWindow
import com.ps.library.recyclerView.OnLoadMoreListener

// The callbacks AlbumListV2Activity hands to its views, its requests and its database observer.

private const val TAG = "AlbumListV2Activity"

/** Sets the grid's columns once the screen's width is known. */
class GlobalLayoutListener(
    private val activity: AlbumListV2Activity,
    private val cardWidth: Int,
    private val kind: Int
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() = activity.updateSpanCount(activity.binding.root, cardWidth)
}

/** Covers take one column; the paging footer after them takes the whole row. */
class SpanSizeLookup(private val activity: AlbumListV2Activity, private val spanCount: Int) :
    GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int = if (position >= activity.sizeSpec.itemCount) spanCount else 1
}

/** Scrolling near the end asks for the next page. */
class LoadMoreListener(private val activity: AlbumListV2Activity) : OnLoadMoreListener {
    override fun onLoadMore() = activity.loadNextPage()
}

/** Retry from the error view reloads from the first page. */
class RetryListener(private val activity: AlbumListV2Activity) : () -> Unit {
    override fun invoke() = activity.resetPaging()
}

/** The stored covers of the album are what the grid shows. */
class MediaChangeCallback(private val activity: AlbumListV2Activity) : Observer<List<BaseCoverWrapper>> {
    override fun onChanged(value: List<BaseCoverWrapper>) {
        activity.sizeSpec.submitList(value.mapNotNull { it.cover })
    }
}

/**
 * The albums' sort settings: the entry of this album (regular albums first, then special ones)
 * gives the sort of its pages; either way the list then loads from page 1.
 */
class InitialLoadCallback(private val activity: AlbumListV2Activity) : BaseNetworkListener<GetAlbumsListResponse>() {
    override fun onSuccess(data: GetAlbumsListResponse) {
        activity.albumData = data.albums?.firstOrNull { it.albumId == activity.albumId }
            ?: data.specialAlbums?.firstOrNull { it.albumId == activity.albumId }
        Ln.logWarning(TAG, "sort rules onSuccess ${activity.albumData}")
        activity.resetPaging()
    }

    override fun onFailure(response: FailureResponse<GetAlbumsListResponse>): Boolean {
        Ln.logWarning(TAG, "sort rules onFailure ${response.code}, ${response.message}")
        activity.resetPaging()
        return false
    }

    override fun onError(error: VolleyError) {
        Ln.logWarning(TAG, "sort rules onError ${error.stackTraceToString()}")
        activity.resetPaging()
    }
}

/**
 * One page of the album: stored under the album id (page 1 replaces what was stored), which the
 * grid shows through [MediaChangeCallback].
 */
class NextPageCallback(private val activity: AlbumListV2Activity) : BaseNetworkListener<GetAlbumsResponse>() {
    override fun onSuccess(data: GetAlbumsResponse) {
        Ln.logWarning(TAG, "page onSuccess ${data.total}, ${data.albums.size}")
        activity.loading = false
        val firstPage = activity.currentPage == 1
        activity.hasNext = data.total > activity.pageSize * activity.currentPage
        if (data.albums.isNotEmpty()) {
            activity.currentPage++
            activity.binding.loadingView.hide()
        } else if (firstPage) {
            activity.binding.loadingView.showEmpty()
        } else {
            activity.actionSheet.showNoMore()
        }
        val database = AppDatabase.getInstance()
        TaskExecutor.execute { database.runInTransaction(FilmlyTaskRunnable(firstPage, database, activity.albumId, data, 1)) }
    }

    override fun onFailure(response: FailureResponse<GetAlbumsResponse>): Boolean {
        Ln.logWarning(TAG, "page onFailure ${response.code}, ${response.message}")
        failed()
        return false
    }

    override fun onError(error: VolleyError) {
        Ln.logWarning(TAG, "page onError ${error.stackTraceToString()}")
        failed()
    }

    /** Covers already shown stay; with none, the error view offers a retry. */
    private fun failed() {
        activity.loading = false
        if (activity.sizeSpec.itemCount == 0) {
            activity.binding.loadingView.showError()
            activity.actionSheet.hide()
        }
    }
}

/** The album's sort was saved (or not): the list reloads with the current albumData either way. */
class AlbumListCallback(private val activity: AlbumListV2Activity) : BaseNetworkListener<SimpleResponse>() {
    override fun onSuccess(data: SimpleResponse) = AlbumListV2Activity.restartLoad(activity)

    override fun onFailure(response: FailureResponse<SimpleResponse>): Boolean {
        Ln.logInfo(TAG, "save sort onFailure ${response.code} ${response.message}")
        AlbumListV2Activity.restartLoad(activity)
        return false
    }

    override fun onError(error: VolleyError) {
        Ln.logInfo(TAG, "save sort onError ${error.stackTraceToString()}")
        AlbumListV2Activity.restartLoad(activity)
    }
}

/**
 * The more button: the sort menu. A rule is checked when it is the album's sort type (or the
 * default rule of the album's type); picking a rule or an order saves it and reloads the list.
 */
class MoreClickListener(private val activity: AlbumListV2Activity) : (View) -> Unit {
    override fun invoke(view: View) {
        val popup = AlbumSortPopupWindow(activity)
        val rule = if (activity.albumType == "other") activity.sortRules.otherRule else activity.sortRules.movieRule
        popup.addItemRes(R.string.sort_by)
        activity.sortRuleList.forEach { info ->
            popup.addItem(info.name, (activity.albumData?.sortType ?: rule.key) == info.key) {
                activity.albumData?.sortType = info.key
                AlbumListV2Activity.requestAlbumList(activity)
            }
        }
        popup.addItemRes(R.string.sort_order)
        popup.addItem(activity.getString(R.string.ascending), activity.albumData?.isAscending ?: rule.isAscending) {
            activity.albumData?.isAscending = true
            AlbumListV2Activity.requestAlbumList(activity)
        }
        popup.addItem(activity.getString(R.string.descending), !(activity.albumData?.isAscending ?: rule.isAscending)) {
            activity.albumData?.isAscending = false
            AlbumListV2Activity.requestAlbumList(activity)
        }
        popup.showAtAnchor(view)
    }
}
