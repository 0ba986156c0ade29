/*
 * Passes method, path, body, access token, listener and flags unchanged to AliPanBaseRequest, so
 * the reply is read as AliPanFileInfoBatchResponse.
 */
package com.netease.libclouddisk.request.ali

import com.netease.libclouddisk.AliPanBaseRequest
import com.netease.libclouddisk.HttpListener

class AliPanFileInfoBatchRequest(
    method: Int,
    path: String,
    requestParams: String?,
    accessToken: String,
    listener: HttpListener<AliPanFileInfoBatchResponse>,
    flags: Int
) :
    AliPanBaseRequest<AliPanFileInfoBatchResponse>(
        method,
        path,
        requestParams,
        accessToken,
        listener,
        flags
    )
