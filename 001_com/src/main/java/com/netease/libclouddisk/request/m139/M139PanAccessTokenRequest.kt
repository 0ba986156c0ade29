/*
 * Declares a typed network request for an access token.
 */
package com.netease.libclouddisk.request.m139

import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

/**
 * All arguments go straight to BaseNetworkRequest; this subclass only fixes the response type to
 * M139PanAccessTokenResponse.
 */
class M139PanAccessTokenRequest(
    method: Int,
    urlStr: String,
    params: Array<Param>,
    tag: String,
    listener: BaseNetworkListener<M139PanAccessTokenResponse>
) : BaseNetworkRequest<M139PanAccessTokenResponse>(method, urlStr, params, tag, listener)
