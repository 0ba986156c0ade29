package com.netease.briritec.network.request

import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

/**
 * The caller supplies method, url, params and body, and the result is parsed as
 * GetAlbumCustomizedListResponse.
 */
class GetAlbumCustomizedListRequest(
        method: Int,
        url: String?,
        params: Array<Param>?,
        postContent: String?,
        listener: BaseNetworkListener<GetAlbumCustomizedListResponse>?
) : BaseNetworkRequest<GetAlbumCustomizedListResponse>(method, url!!, params, postContent, listener)
