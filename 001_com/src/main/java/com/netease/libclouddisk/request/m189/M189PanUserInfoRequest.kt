/*
 * Sends a POST to ApiConfig.Url.m189Url whose JSON body describes a forwarded call: method POST,
 * path newOpen/user/getUserInfo.action, a body carrying the access token and empty headers. The
 * reply parses as M189PanUserInfoResponse.
 */
package com.netease.libclouddisk.request.m189

import com.android.volley.Request
import com.netease.briritec.api.ApiConfig
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import org.json.JSONObject

class M189PanUserInfoRequest(
    accessToken: String,
    listener: BaseNetworkListener<M189PanUserInfoResponse>
) : BaseNetworkRequest<M189PanUserInfoResponse>(
    Request.Method.POST, ApiConfig.Url.m189Url, null, JSONObject().apply {
        put("method", "POST")
        put("path", "newOpen/user/getUserInfo.action")
    }.also {
        it.put("body", JSONObject().apply {
            put("accessToken", accessToken)
        })
        it.put("headers", JSONObject())
    }.toString(),
    listener
) {
    // Failed attempts are retried under M189PanUserInfoRetryPolicy.
    init {
        setRetryPolicy(M189PanUserInfoRetryPolicy())
    }
}
