/*
 * Passes every argument positionally to EmbyRequest and types the parsed result as a list of
 * EmbyItem, with no extra parsing.
 */
package com.netease.libclouddisk.request.emby

import com.netease.briritec.source.EmbyItem
import com.ps.framework.network.Param

class EmbyLatestItemsRequest(
    method: Int,
    url: String?,
    userId: String?,
    accessToken: String?,
    params: Array<Param>?,
    body: String?,
    isSecure: Boolean,
    isEmbySource : Boolean,
    listener: EmbyRequestListener<List<EmbyItem>>?,
) : EmbyRequest<List<EmbyItem>>(method,url, userId, accessToken, params, body, isSecure, isEmbySource, listener) {
}
