/*
 * Builds a Volley POST to the configured m139 URL whose body describes another call: its method, a
 * getServiceDiskInfo path, and headers carrying the OAuthConfig client id and secret, the access
 * token and a device id. The listener receives the parsed M139PanUserInfoResponse. The init block
 * swaps in a retry policy that logs each retry.
 */
package com.netease.libclouddisk.request.m139

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.VolleyError
import com.netease.briritec.activity.MainTabConfigurator
import com.netease.briritec.api.ApiConfig
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.netease.briritec.utils.DeviceUtils
import com.netease.libclouddisk.OAuthConfig
import org.json.JSONObject

class M139PanUserInfoRequest(
    oAuthConfig: OAuthConfig,
    accessToken: String,
    deviceId: String?,
    listener: BaseNetworkListener<M139PanUserInfoResponse>
) : BaseNetworkRequest<M139PanUserInfoResponse>(
    Request.Method.POST,
    ApiConfig.Url.m139Url,
    null,
    buildBody(oAuthConfig, accessToken, deviceId),
    listener
) {

    companion object {
        /**
         * This lives in the companion because it runs as a superclass constructor argument, before
         * the instance exists. A null deviceId falls back to DeviceUtils.getDeviceId().
         */
        private fun buildBody(
            oAuthConfig: OAuthConfig,
            accessToken: String,
            deviceId: String?
        ): String =
            MainTabConfigurator.buildJsonPair(
                "method", "POST",
                "path", "/richlifeApp/devapp/andAlbum/openApi/getServiceDiskInfo"
            ).also { jsonPair: JSONObject ->
                jsonPair.put(
                    "headers",
                    MainTabConfigurator.buildJsonPair(
                        "User-Agent", "python-requests/2.28.2",
                        "Accept-Encoding", "gzip, deflate"
                    ).apply {
                        put("Accept", "*/*")
                        put("Connection", "keep-alive")
                        put("Content-Type", "application/json;charset=UTF-8")
                        put("appid", oAuthConfig.clientId)
                        put("secretkey", oAuthConfig.clientSecret)
                        put("accesstoken", accessToken)
                        put("deviceid", deviceId ?: DeviceUtils.getDeviceId())
                        put("channelid", "10003")
                    })
            }.toString()
    }

    init {
        // Volley's DefaultRetryPolicy adds timeout times multiplier after each failure, so a 10000
        // ms start with multiplier 1.0 doubles each time: 10 s, 20 s, 40 s, 80 s over up to four
        // attempts.
        setRetryPolicy(object : DefaultRetryPolicy(
            10000,
            3,
            1.0f,
        ) {
            override fun retry(error: VolleyError) {
                // Logging comes before delegating because super.retry throws the error once no
                // attempts remain.
                MainTabConfigurator.logDebugAppended("retry ", error.stackTraceToString(), Ln, "M139PanUserInfoRequest")
                super.retry(error)
            }
        })
    }
}
