/*
 * A request type for token refresh, typed on WoPanRefreshTokenResponse. Its parameterised
 * constructor passes the HTTP method, URL, parameters, optional raw POST payload and listener
 * unchanged to WoPanBaseRequest.
 */
package com.netease.libclouddisk.request.wopan

import com.ps.framework.network.Param

class WoPanRefreshTokenRequest :
    WoPanBaseRequest<WoPanRefreshTokenResponse> {
    // Always throws before the superclass is initialised.
    constructor() : super(
        throw NullPointerException(),
        "",
        arrayOf(),
        null,
        null,
    )

    constructor(
        method: Int,
        url: String,
        params: Array<Param>,
        rawPostPayload: String?,
        listener: WoPanBaseNetworkListener<WoPanRefreshTokenResponse>?,
    ) : super(
        method,
        url,
        params,
        rawPostPayload,
        listener,
    )
}
