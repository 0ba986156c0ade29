package com.netease.libclouddisk.request.guangya

import com.netease.libclouddisk.HttpListener
import com.ps.framework.network.Param

/**
 * 获取点播播放地址request
 */
class GuangyaVodUrlRequest constructor(
    method: Int,
    url: String?,
    clientId: String?,
    projectId: String?,
    accessToken: String?,
    refreshToken: String?,
    params: Array<Param>?,
    body: String?,
    listener: HttpListener<GuangyaVodUrlResponse>?
) : GuangyaBaseNetworkRequest<GuangyaVodUrlResponse>(
    method,
    url,
    accessToken,
    clientId,
    null,
    projectId,
    params,
    body,
    listener
) {
    // Always fails before the base constructor runs
    constructor() : this(
        throw NullPointerException(), null, null, null, null, null, null, null, null
    )
}
