/*
 * Builds the WoPan batch file-info POST request. The body is a JSON object holding access_token
 * and file_id_list, and the decoded WoPanFileInfoResponse goes to listener.
 */
package com.netease.libclouddisk.request.wopan

import com.android.volley.Request
import com.netease.briritec.api.ApiConfig
import org.json.JSONArray
import org.json.JSONObject

/**
 * 沃盘-批量查询文件信息
 */
class WoPanFileInfoRequest(
    val fileIds: List<String>,
    accessToken: String,
    val listener: WoPanBaseNetworkListener<WoPanFileInfoResponse>?,
) : WoPanBaseRequest<WoPanFileInfoResponse>(
    Request.Method.POST,
    ApiConfig.Url.wopanQueryFileInfoUrl,
    null,
    JSONObject().apply {
        put("access_token", accessToken)
        put("file_id_list", JSONArray(fileIds))
    }.toString(),
    listener
) {
    // The body is fixed at construction, so a new token needs a new request. This one keeps the
    // same ids and listener and re-encodes the body.
    override fun withAccessToken(accessToken: String): WoPanBaseRequest<*>? {
        return WoPanFileInfoRequest(
            fileIds,
            accessToken,
            listener = listener
        )
    }

}
