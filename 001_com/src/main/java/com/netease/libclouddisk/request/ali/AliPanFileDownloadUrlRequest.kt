package com.netease.libclouddisk.request.ali

import com.netease.libclouddisk.AliPanBaseRequest
import com.netease.libclouddisk.HttpListener

/**
 * Forwards every argument unchanged to AliPanBaseRequest; the caller chooses method, path, params
 * and flags.
 */
class AliPanFileDownloadUrlRequest(
    method: Int,
    path: String,
    requestParams: String?,
    accessToken: String,
    listener: HttpListener<AliPanFileDownloadUrlResponse>,
    flags: Int
) :
    AliPanBaseRequest<AliPanFileDownloadUrlResponse>(
        method,
        path,
        requestParams,
        accessToken,
        listener,
        flags
    )
