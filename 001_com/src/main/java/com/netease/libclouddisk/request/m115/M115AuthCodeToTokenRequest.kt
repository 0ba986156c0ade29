/*
 * Network request typed to M115AuthCodeToTokenResponse; it forwards method, URL, params, cache key
 * and listener unchanged to BaseNetworkRequest and adds no behaviour of its own.
 */
package com.netease.libclouddisk.request.m115

import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

class M115AuthCodeToTokenRequest(
    method: Int,
    url: String,
    params: Array<Param>?,
    cacheKey: String?,
    listener: BaseNetworkListener<M115AuthCodeToTokenResponse>?
) : BaseNetworkRequest<M115AuthCodeToTokenResponse>(method, url, params, cacheKey, listener) {

    companion object
}
