package com.netease.libclouddisk.request.guangya

import com.netease.libclouddisk.HttpListener
import com.ps.framework.network.Param

/**
 * 获取Web token的request
 */
internal class GuangyaWebTokenRequest constructor(
    method: Int, url: String?,
    clientId: String?,
    projectId: String?,
    accessToken: String?,
    refreshToken: String?,
    params: Array<Param>?,
    body: String?,
    listener: HttpListener<GuangyaWebTokenResponse>?
) :
    GuangyaBaseNetworkRequest<GuangyaWebTokenResponse>(
        method, url, clientId, projectId, accessToken, refreshToken,
        params, body, listener
    ) {
    // Always fails before the base constructor runs
    constructor() : this(
        throw NullPointerException(), null, null, null, null, null,
        null, null, null
    )
}
