/*
 * Defaults method to 0 and params and postContent to null, so callers can pass only url and
 * listener. url still must not be null, because !! throws on it.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

class GetAlbumCustomizedListRequest(
        method: Int = 0,
        url: String?,
        params: Array<Param>? = null,
        postContent: String? = null,
        listener: BaseNetworkListener<GetAlbumCustomizedListResponse>?
) : BaseNetworkRequest<GetAlbumCustomizedListResponse>(method, url!!, params, postContent, listener)
