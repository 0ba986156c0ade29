/*
 * POSTs to the configured m139 URL a JSON envelope that describes a second HTTP call: its method,
 * path, raw body and headers. The headers carry the client id and secret, the access token and a
 * device id. buildRequestBody builds the envelope once, inside the superclass constructor call.
 * The init block installs a retry policy that logs before each retry.
 */
package com.netease.libclouddisk.request.m139

import com.android.volley.DefaultRetryPolicy
import com.android.volley.VolleyError
import com.netease.briritec.api.ApiConfig
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.netease.briritec.utils.DeviceUtils
import com.netease.libclouddisk.OAuthConfig
import org.json.JSONObject

class M139PanContentSizeRequest(
    config: OAuthConfig,
    accessToken: String,
    deviceId: String?,
    body: String,
    listener: BaseNetworkListener<M139PanContentSizeResponse>
) : BaseNetworkRequest<M139PanContentSizeResponse>(
    Method.POST, ApiConfig.Url.m139Url, null,
    buildRequestBody(config, accessToken, deviceId, body), listener
) {
    init {
        // With Volley's DefaultRetryPolicy, the 10 000 ms timeout grows by timeout times 1 on each
        // retry, so the attempts wait 10, 20, 40 and then 80 seconds over three retries.
        setRetryPolicy(object : DefaultRetryPolicy(10_000, 3, 1F) {
            // The stack trace is logged before super.retry, so the attempt that exhausts the
            // retries, which super.retry then rethrows, is logged too.
            override fun retry(error: VolleyError) {
                Ln
                    .logDebug("M139PanContentSizeRequest", "retry ${error.stackTraceToString()}")
                super.retry(error)
            }
        })
    }
}

private fun buildRequestBody(
    config: OAuthConfig,
    accessToken: String,
    deviceId: String?,
    body: String
) = JSONObject().apply {
    put("method", "POST")
    put("path", "/richlifeApp/devapp/getContentIDSite")
    // The caller's body string is stored as a JSON string value, so it is escaped and sent through
    // unchanged rather than as nested JSON.
    put("body", body)
    put(
        "headers", JSONObject().apply {
            put("User-Agent", "python-requests/2.28.2")
            put("Accept-Encoding", "gzip, deflate")
            put("Accept", "*/*")
            put("Connection", "keep-alive")
            put("Content-Type", "text/xml;charset=UTF-8")
            put("appid", config.clientId)
            put("secretkey", config.clientSecret)
            put("accesstoken", accessToken)
            // When no device id is supplied, the value from DeviceUtils.getDeviceId() is used
            // instead.
            put("deviceid", deviceId ?: DeviceUtils.getDeviceId())
            put("channelid", "10003")
        }
    )
}.toString()
