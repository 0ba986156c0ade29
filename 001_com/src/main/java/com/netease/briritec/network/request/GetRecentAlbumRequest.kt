/*
 * Requests one page of the album whose id and type are both "recent_play" from the albums V3 URL.
 * It sorts by update_timestamp with is_ascending false, and the caller supplies the name, page and
 * page size.
 */
package com.netease.briritec.network.request

import com.netease.briritec.api.ApiConfig
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

class GetRecentAlbumRequest(
    albumName: String?,
    page: Int,
    pageSize: Int,
    listener: BaseNetworkListener<RecentAlbumResponse>?
) : BaseNetworkRequest<RecentAlbumResponse>(
    parts = arrayOf(
        Param("album_id", "recent_play"),
        Param("album_type", "recent_play"),
        Param("album_name", albumName),
        Param("page", page),
        Param("page_size", pageSize),
        Param("sort_type", "update_timestamp"),
        Param("is_ascending", false)
    ), listener = listener, url = ApiConfig.Url.getAlbumsV3
    )
