/*
 * Builds a GET request to the 115 open video play endpoint. It sends the file's pick code as the
 * single pick_code parameter alongside the access token and delivers results to the listener as
 * M115PanVideoPlayResponse.
 */
package com.netease.libclouddisk.request.m115

import com.android.volley.Request
import com.netease.libclouddisk.M115HttpListener
import com.ps.framework.network.Param
import java.io.UnsupportedEncodingException

public class M115PanVideoPlayRequest @Throws(UnsupportedEncodingException::class) constructor(
    accessToken: String,
    pickCode: String,
    listener: M115HttpListener<M115PanVideoPlayResponse>
) : M115BaseNetworkRequest<M115PanVideoPlayResponse>(
    Request.Method.GET, "https://proapi.115.com/open/video/play",
    accessToken, mutableListOf(Param("pick_code", pickCode)).toTypedArray(), null, listener)
