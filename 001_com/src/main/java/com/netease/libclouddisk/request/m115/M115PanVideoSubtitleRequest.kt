/*
 * Declares a subtitle request that yields M115PanVideoSubtitleResponse and hands every constructor
 * argument unchanged to M115BaseNetworkRequest.
 */
package com.netease.libclouddisk.request.m115

import com.android.volley.Request
import com.netease.libclouddisk.HttpListener
import com.ps.framework.network.Param
import java.io.UnsupportedEncodingException

/**
 * Every parameter has a default, GET or null, so callers pass only what they need.
 */
class M115PanVideoSubtitleRequest @Throws(UnsupportedEncodingException::class) constructor(
                                  method: Int = Request.Method.GET,
                                  url: String? = null,
                                  body: String? = null,
                                  params: Array<Param>? = null,
                                  headers: Array<Param>? = null,
                                  listener: HttpListener<M115PanVideoSubtitleResponse>? = null
) : M115BaseNetworkRequest<M115PanVideoSubtitleResponse>(
    method, url, body, params, headers, listener
)
