/*
 * Binds EmbyRequest to EmbySearchResponse so the response body is parsed as a search result; all
 * other behaviour comes from EmbyRequest.
 */
package com.netease.libclouddisk.request.emby

import com.ps.framework.network.Param

class EmbySearchRequest(
    method: Int,
    url: String,
    userId: String?,
    accessToken : String?,
    params: Array<Param>?,
    body: String?,
    extraFlag: Boolean,
    skipClientInfo: Boolean,
    listener: EmbyRequestListener<EmbySearchResponse>
) : EmbyRequest<EmbySearchResponse>(method, url, userId, accessToken, params, body, extraFlag, skipClientInfo, listener)
