/*
 * Each callback copies the activity's loadCount when it is built; if the count has moved on by the
 * time the server answers, a newer search has started and the answer is dropped without touching
 * the activity. A success maps items to covers and appends them to the current results. It then
 * updates the end-of-list flag, advances the page counter and clears the loading and searching
 * state. An error clears the same state and shows a retry toast.
 */
package com.netease.briritec.activity

import com.android.volley.VolleyError
import com.netease.briritec.R
import com.netease.briritec.log.Ln
import com.netease.briritec.model.cover.BaseCover
import com.netease.briritec.model.cover.MovieCover
import com.netease.briritec.model.cover.OtherCover
import com.netease.briritec.model.cover.SeriesCover
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.SourceUrlUtils.sourceKey
import com.netease.briritec.utils.ToastUtil
import com.netease.libclouddisk.request.emby.EmbyItemsResponse
import com.netease.libclouddisk.request.emby.EmbyRequestListener
import com.netease.libclouddisk.request.emby.EmbyUtils
import java.util.Locale

/**
 * One page of a media server's items for the typed search: each item becomes a series, movie or
 * other cover (source code [itemKind]) appended to the results. An answer to a replaced search is
 * dropped.
 */
class EmbyItemsCallback(
    private val activity: TypedSearchActivity,
    private val source: BaseEmbySource,
    private val itemKind: Int,
) : EmbyRequestListener<EmbyItemsResponse>() {
    /**
     * Read at construction, so the callback must be built when its request is sent.
     */
    private val loadCount = activity.loadCount

    override fun onSuccess(response: EmbyItemsResponse) {
        if (loadCount != activity.loadCount) {
            return
        }
        // Ratings are formatted to one decimal in the device locale, for example 8.46 becomes
        // "8.5", or "8,5" where a comma is the decimal separator.
        val covers = response.items.map { item ->
            val cover: BaseCover = when (item.type) {
                "Series" -> SeriesCover().apply { vote = String.format(Locale.getDefault(), "%.1f", item.communityRating) }
                "Movie" -> MovieCover().apply { vote = String.format(Locale.getDefault(), "%.1f", item.communityRating) }
                else -> OtherCover()
            }
            cover.id = item.id
            cover.itemId = item.id
            cover.source = itemKind
            cover.title = item.name
            cover.credentialsId = source.getAccountId()
            cover.releaseYear = item.productionYear?.toString() ?: ""
            // The Primary image tag is added as a query when present; otherwise the bare image
            // path is used.
            val tag = item.imageTags?.get("Primary")?.let { "?tag=$it" } ?: ""
            cover.backgroundImage = EmbyUtils.resolveUrl(source, "/Items/${item.id}/Images/Primary$tag", true)
            cover.embySourceId = sourceKey(source)
            cover
        }
        val newList = activity.resultAdapter.currentList + covers
        // Checked before the page counter moves. With pageSize 20, embyPageStart 2, 15 items and a
        // total of 55, 15 + 40 = 55 >= 55, so the list has ended.
        activity.headerAdapter.isEnd = response.items.size + activity.embyPageStart * activity.pageSize >= response.totalRecordCount
        activity.embyPageStart += 1
        activity.headerAdapter.isLoading = false
        activity.headerAdapter.notifyItemChanged(0)
        // A new list is submitted so the adapter compares it with the old one.
        activity.resultAdapter.submitList(newList)
        activity.isSearching = false
        activity.hasPendingSearch = false
        activity.toggleFilterBar(show = false, delay = false)
        activity.hideLoading()
        // The empty view appears only when no results have built up at all, not when a later page
        // is empty.
        if (newList.isEmpty()) {
            activity.setEmptyViewVisible(show = true, animate = true)
        }
    }

    override fun onError(error: VolleyError) {
        if (loadCount != activity.loadCount) {
            return
        }
        Ln.e("TypedSearchActivity", "fetchEmbyPage error: $error")
        // embyPageStart is not advanced on error, so the next load asks for the same page.
        activity.isSearching = false
        activity.hasPendingSearch = false
        activity.toggleFilterBar(show = false, delay = false)
        activity.headerAdapter.isLoading = false
        activity.headerAdapter.notifyItemChanged(0)
        activity.hideLoading()
        ToastUtil.showResource(R.string.network_error_retry)
    }
}
