/*
 * Sends a POST to the WoPan download-URL endpoint with a JSON body that holds the file ids and an
 * access token. withAccessToken rebuilds the request with the same ids and listener, so the
 * token-refresh path can resend it.
 */
package com.netease.libclouddisk.request.wopan

import com.netease.briritec.api.ApiConfig
import org.json.JSONArray
import org.json.JSONObject

class WoPanDownloadUrlRequest(
    private val fids: List<String>,
    accessToken: String,
    private val listener: WoPanBaseNetworkListener<WoPanDownloadUrlResponse>
) :
    WoPanBaseRequest<WoPanDownloadUrlResponse>(
        Method.POST,
        ApiConfig.Url.wopanGetDownloadUrl,
        null,
        JSONObject()
            .put("fid_list", JSONArray(fids))
            .put("access_token", accessToken).toString(),
        listener
    ) {
    override fun withAccessToken(token: String): WoPanBaseRequest<*>? {
        return WoPanDownloadUrlRequest(fids, token, listener)
    }
}
