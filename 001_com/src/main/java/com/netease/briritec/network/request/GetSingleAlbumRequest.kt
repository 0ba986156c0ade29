/*
 * Requests one page of any album from the albums V3 URL. Id, type, name, page, page size, sort
 * type and sort direction are each sent as a Param under a snake_case key. sortType may be null.
 */
package com.netease.briritec.network.request

import com.netease.briritec.api.ApiConfig
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

class GetSingleAlbumRequest(
    id: String,
    name: String,
    type: String,
    page: Int,
    pageSize: Int,
    sortType: String?,
    isAscending: Boolean,
    listener: BaseNetworkListener<GetAlbumsResponse>
) : BaseNetworkRequest<GetAlbumsResponse>(
    parts = arrayOf(
        Param("album_id", id),
        Param("album_type", type),
        Param("album_name", name),
        Param("page", page),
        Param("page_size", pageSize),
        Param("sort_type", sortType),
        Param("is_ascending", isAscending)
    ), listener = listener, url = ApiConfig.Url.getAlbumsV3
)
