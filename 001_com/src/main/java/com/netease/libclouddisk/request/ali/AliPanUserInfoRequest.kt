/*
 * Sends an authorized GET to "oauth/users/info" with no body, using the given access token, and
 * parses the reply as AliPanUserInfoResponse.
 */
package com.netease.libclouddisk.request.ali

import com.android.volley.Request
import com.netease.libclouddisk.AliPanBaseRequest
import com.netease.libclouddisk.HttpListener

internal class AliPanUserInfoRequest(
    accessToken: String,
    listener: HttpListener<AliPanUserInfoResponse>
) :
    AliPanBaseRequest<AliPanUserInfoResponse>(
        method = Request.Method.GET, resourcePath = "oauth/users/info", httpRequestBody = null,
        accessToken = accessToken, listener = listener
    )
