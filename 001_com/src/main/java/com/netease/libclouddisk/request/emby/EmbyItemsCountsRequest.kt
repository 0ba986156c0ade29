/*
 * Builds a GET request for the /Items/Counts path resolved against the given source, with its
 * account id and access token, no parameters or body, and client info skipped only for an
 * EmbySource.
 */
package com.netease.libclouddisk.request.emby

import com.android.volley.Request
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.EmbySource

class EmbyItemsCountsRequest(
    source: BaseEmbySource,
    listener: EmbyRequestListener<EmbyItemsCountsResponse>
) : EmbyRequest<EmbyItemsCountsResponse>(
    method = Request.Method.GET,
    url = EmbyUtils.resolveUrl(source, "/Items/Counts", true),
    userId = source.getAccountId(),
    accessToken = source.accessToken,
    params = null,
    httpBody = null,
    extraFlag = source.verifyTlsCert,
    skipClientInfo = source is EmbySource,
    listener = listener
)
