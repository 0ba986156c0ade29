/*
 * Declares a request type that passes every argument straight to M115BaseNetworkRequest. Fixing
 * the type to M115GetQrcodeStatusResponse makes the listener receive that reply type.
 */
package com.netease.libclouddisk.request.m115

import com.netease.libclouddisk.HttpListener
import com.ps.framework.network.Param
import java.io.UnsupportedEncodingException

class M115GetQrcodeStatusRequest @Throws(UnsupportedEncodingException::class) constructor(
    method: Int,
    url: String,
    body: String,
    params: Array<Param>,
    headers: Array<Param>,
    listener: HttpListener<M115GetQrcodeStatusResponse>,
) : M115BaseNetworkRequest<M115GetQrcodeStatusResponse>(method, url, body, params, headers,
    listener)
