/*
 * A request whose listener receives an M115RefreshTokenResponse; each constructor argument passes
 * unchanged to M115BaseNetworkRequest.
 */
package com.netease.libclouddisk.request.m115

import com.android.volley.Request
import com.netease.libclouddisk.HttpListener
import com.ps.framework.network.Param
import java.io.UnsupportedEncodingException

class M115RefreshTokenRequest @Throws(UnsupportedEncodingException::class) constructor(
    method: Int,
    baseUrl: String?,
    path: String?,
    params: Array<Param>?,
    headers: Array<Param>?,
    listener: HttpListener<M115RefreshTokenResponse>?
) : M115BaseNetworkRequest<M115RefreshTokenResponse>(
    method,
    baseUrl,
    path,
    params,
    headers,
    listener
) {
    /**
     * The no-argument form passes GET and null for every other argument.
     */
    constructor():this(Request.Method.GET,null,null,null,null,null)
}
