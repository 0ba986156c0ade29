/*
 * Defines a Volley-backed request whose parsed result is an M139PanRefreshTokenResponse; it
 * forwards method, url, headers, body and listener unchanged to BaseNetworkRequest.
 */
package com.netease.libclouddisk.request.m139

import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

internal class M139PanRefreshTokenRequest(
    method: Int,
    url: String,
    headers: Array<Param>?,
    body: String?,
    listener: BaseNetworkListener<M139PanRefreshTokenResponse>?
) : BaseNetworkRequest<M139PanRefreshTokenResponse>(
    method, url, headers, body, listener
)
