/*
 * Builds a Volley POST to the configured m139 endpoint. Its body is a JSON envelope describing a
 * second call: the method, the getdisk path, the caller's body text, and a header set carrying the
 * OAuth client id and secret, the access token and a device id. The envelope is built in the
 * companion object because it must exist before the superclass constructor runs. A JSONException
 * from building it propagates out of the constructor.
 */
package com.netease.libclouddisk.request.m139

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request.Method
import com.android.volley.VolleyError
import com.netease.briritec.activity.MainTabConfigurator
import com.netease.briritec.api.ApiConfig
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.BaseNetworkRequest
import com.netease.briritec.utils.DeviceUtils
import com.netease.libclouddisk.OAuthConfig
import org.json.JSONException
import org.json.JSONObject

class M139PanListFileRequest(
    config: OAuthConfig,
    accessToken: String,
    deviceId: String?,
    body: String,
    listener: BaseNetworkListener<M139PanListResponse>
) :
    BaseNetworkRequest<M139PanListResponse>(
        Method.POST, ApiConfig.Url.m139Url, null,
        buildRequestBody(config, accessToken, deviceId, body).toString(),
        listener
    ) {
    init {
        // Sets a 10 s initial timeout and up to 3 retries. With a multiplier of 1.0, Volley adds
        // the current timeout to itself on each retry, so the attempts wait 10, 20, 40 and 80 s.
        retryPolicy = object : DefaultRetryPolicy(10000, 3, 1.0f) {
            override fun retry(volleyError: VolleyError) {
                // Logs before delegating, because super.retry throws the error once the retries
                // are used up.
                MainTabConfigurator.logDebugAppended("retry ", volleyError.stackTraceToString(), Ln, TAG)
                super.retry(volleyError)
            }
        }
    }

    companion object {
        private const val TAG = "M139PanListFileRequest"

        // Describes the upstream call (method, path, body, headers) as one JSON object
        @Throws(JSONException::class)
        private fun buildRequestBody(
            config: OAuthConfig, accessToken: String,
            deviceId: String?, body: String
        ): JSONObject {
            val requestJson = MainTabConfigurator.buildJsonPair(
                "method", "POST",
                "path", "/richlifeApp/devapp/getdisk"
            )
            // The body is stored as a plain string, not parsed, so non-JSON text such as XML
            // passes through unchanged.
            requestJson.put("body", body)
            val headersJson = JSONObject()
            headersJson.put("User-Agent", "python-requests/2.28.2")
            headersJson.put("Accept-Encoding", "gzip, deflate")
            headersJson.put("Accept", "*/*")
            headersJson.put("Connection", "keep-alive")
            headersJson.put("Content-Type", "text/xml;charset=UTF-8")
            headersJson.put("appid", config.clientId)
            headersJson.put("secretkey", config.clientSecret)
            headersJson.put("accesstoken", accessToken)
            // A null deviceId falls back to this device's id from DeviceUtils.
            headersJson.put(
                "deviceid",
                deviceId ?: DeviceUtils.getDeviceId()
            )
            headersJson.put("channelid", "10003")
            requestJson.put("headers", headersJson)
            return requestJson
        }
    }
}
