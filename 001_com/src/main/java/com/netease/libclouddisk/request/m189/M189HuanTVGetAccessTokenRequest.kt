/*
 * Declares a request type that passes method, URL, parameters, body and listener unchanged to
 * BaseNetworkRequest, typed so the listener receives an M189HuanTVGetAccessTokenResponse.
 */
package com.netease.libclouddisk.request.m189

import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

class M189HuanTVGetAccessTokenRequest(
    method: Int,
    url: String,
    params: Array<Param>?,
    body: String?,
    listener: BaseNetworkListener<M189HuanTVGetAccessTokenResponse>?
) : BaseNetworkRequest<M189HuanTVGetAccessTokenResponse>(method, url, params, body, listener)
