package com.netease.briritec.activity

import com.android.volley.VolleyError
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.GetAlbumsListResponse

/**
 * The album list answer of CategoryAlbumListActivity's requestOrderAndRefresh
 * (CategoryAlbumListSupplier's default mode): takes the "category" album's sort data, then reloads
 * the list; a failure reloads too, with the default sort values.
 */
class OrderRefreshListener(private val activity: CategoryAlbumListActivity) :
    BaseNetworkListener<GetAlbumsListResponse>() {

    override fun onSuccess(response: GetAlbumsListResponse) {
        activity.canLoadMore = true
        activity.albumData = response.albums?.find { it.albumId == "category" }
        Ln.logWarning("CategoryAlbumListActivity", "requestOrderAndRefresh onSuccess ${activity.albumData}")
        activity.reloadList()
    }

    override fun onFailure(response: FailureResponse<GetAlbumsListResponse>): Boolean {
        Ln.logWarning("CategoryAlbumListActivity", "requestOrderAndRefresh onFailure ${response.code}, ${response.message}")
        activity.canLoadMore = true
        activity.reloadList()
        return false
    }

    override fun onError(error: VolleyError) {
        Ln.logWarning("CategoryAlbumListActivity", "requestOrderAndRefresh onError ${error.stackTraceToString()}")
        activity.canLoadMore = true
        activity.reloadList()
    }
}
