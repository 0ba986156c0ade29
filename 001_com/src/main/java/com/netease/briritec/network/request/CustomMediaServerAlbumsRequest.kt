/*
 * Builds a network request whose response is parsed as CustomMediaServerAlbumsResponse; url must
 * be non-null or construction throws, and the other arguments pass through.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

class CustomMediaServerAlbumsRequest(
    method: Int,
    url: String?,
    params: Array<Param>?,
    body: String?,
    listener: BaseNetworkListener<CustomMediaServerAlbumsResponse>?
) : BaseNetworkRequest<CustomMediaServerAlbumsResponse>(
    method,
    url!!,
    params,
    body,
    listener
)
