package com.netease.briritec.activity

import com.android.volley.VolleyError
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.GetAlbumsListResponse

/**
 * The album list answer of AlbumListActivity's requestOrderAndRefresh (AlbumListProvider's default
 * mode): picks the album data of the shown album, then reloads from the first page; a failure
 * reloads too, with the default sort values.
 */
class RequestOrderAndRefreshListener(private val activity: AlbumListActivity) :
    BaseNetworkListener<GetAlbumsListResponse>() {

    override fun onSuccess(response: GetAlbumsListResponse) {
        val albumId = activity.viewModel.albumId.value
        activity.canLoadMore = true
        activity.albumData = response.albums?.firstOrNull { it.albumId == albumId }
            ?: response.specialAlbums?.firstOrNull { it.albumId == albumId }
        Ln.logWarning("AlbumListActivity", "requestOrderAndRefresh onSuccess ${activity.albumData}")
        activity.reloadFromFirstPage()
    }

    override fun onFailure(response: FailureResponse<GetAlbumsListResponse>): Boolean {
        Ln.logWarning("AlbumListActivity", "requestOrderAndRefresh onFailure ${response.code}, ${response.message}")
        activity.canLoadMore = true
        activity.reloadFromFirstPage()
        return false
    }

    override fun onError(error: VolleyError) {
        Ln.logWarning("AlbumListActivity", "requestOrderAndRefresh onError ${error.stackTraceToString()}")
        activity.canLoadMore = true
        activity.reloadFromFirstPage()
    }
}
