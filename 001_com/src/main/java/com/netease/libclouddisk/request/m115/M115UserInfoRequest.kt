/*
 * Authenticated GET to the user info endpoint: the token is passed as authToken, no query or body
 * parameters are sent, and results reach the listener as M115UserInfoResponse.
 */
package com.netease.libclouddisk.request.m115

import com.android.volley.Request
import com.netease.libclouddisk.HttpListener
import java.io.UnsupportedEncodingException

class M115UserInfoRequest @Throws(UnsupportedEncodingException::class)
constructor(
    token: String,
    listener: HttpListener<M115UserInfoResponse>
) : M115BaseNetworkRequest<M115UserInfoResponse>(
    method = Request.Method.GET,
    url = "https://proapi.115.com/open/user/info",
    authToken = token,
    params = null,
    bodyParams = null,
    listener = listener
)
