/*
 * Passes method, url, body, token, listener and retryTime unchanged to AliPanBaseRequest and fixes
 * the response type to AliPanFileListResponse; its companion object is empty.
 */
package com.netease.libclouddisk.request.ali

import com.netease.libclouddisk.AliPanBaseRequest
import com.netease.libclouddisk.HttpListener

class AliPanFileListRequest(
    method: Int,
    url: String,
    body: String?,
    accessToken: String,
    listener: HttpListener<AliPanFileListResponse>,
    retryTime: Int
) : AliPanBaseRequest<AliPanFileListResponse>(
    method,
    url,
    body,
    accessToken,
    listener,
    retryTime
) {
    companion object
}
