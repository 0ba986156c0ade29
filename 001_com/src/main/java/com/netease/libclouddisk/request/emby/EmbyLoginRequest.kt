/*
 * Posts username and password as a JSON body to /Users/AuthenticateByName. It then copies a server
 * name from a response header into the parsed login result. For Emby sources it also attaches an
 * X-Emby-Client parameter built from the app name and system type.
 */
package com.netease.libclouddisk.request.emby

import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.netease.briritec.R
import com.netease.briritec.core.APPBuildConfig
import com.netease.briritec.utils.ContextUtils
import com.ps.framework.network.Param
import org.json.JSONObject

class EmbyLoginRequest(
    scheme: String,
    host: String,
    isSecure: Boolean,
    port: Int,
    deviceId: String?,
    username: String,
    password: String,
    isEmbySource: Boolean,
    listener: EmbyRequestListener<EmbyLoginResponse>,
) : EmbyRequest<EmbyLoginResponse>(
    method = Method.POST,
    url = EmbyUtils.buildUrl(port, scheme, host, "/Users/AuthenticateByName", deviceId, appendName = true),
    userId = null,
    accessToken = null,
    params = if (isEmbySource) arrayOf(Param("X-Emby-Client", clientInfo)) else null,
    httpBody = JSONObject()
        .put("Username", username)
        .put("Pw", password)
        .toString(),
    extraFlag = isSecure,
    skipClientInfo = isEmbySource,
    listener = listener,
) {
    companion object {
        /**
         * Computed once, when the companion is first used: the app name and system type joined by
         * one space.
         */
        val clientInfo: String = ContextUtils.getString2(R.string.app_name) + " " + APPBuildConfig.systemType
    }

    override fun parseNetworkResponse(response: NetworkResponse): Response<EmbyLoginResponse> {
        val parseNetworkResponse = super.parseNetworkResponse(response)
        if (parseNetworkResponse.isSuccess) {
            val result = parseNetworkResponse.result
            // A missing header sets serverName to null, overwriting whatever value it held.
            result?.let { it.serverName = response.headers?.get("Private-Network-Access-Name") }
        }

        return parseNetworkResponse
    }
}
