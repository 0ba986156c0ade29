/*
 * Requests a download link for a file identified by its pick code and turns the reply into
 * M115PanDownloadUrlResponse. The request is a POST carrying the access token and a single
 * pick_code parameter. parseNetworkResponse first checks the reply's code. On success it copies
 * the link nested under the file's id to a top-level url field, then converts the rewritten text
 * into the response type.
 */
package com.netease.libclouddisk.request.m115

import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser
import com.netease.briritec.log.Ln
import com.netease.libclouddisk.HttpListener
import com.netease.briritec.utils.ApiChecker
import com.netease.briritec.utils.JsonHelper
import com.ps.framework.network.Param
import org.json.JSONObject
import java.lang.reflect.ParameterizedType

/**
 * fileId is used only to find this file's entry inside the reply's data object.
 */
class M115PanDownloadUrlRequest(
    accessToken: String,
    private val fileId: String,
    pickCode: String,
    consumer: HttpListener<M115PanDownloadUrlResponse>
) : M115BaseNetworkRequest<M115PanDownloadUrlResponse>(
    Method.POST, "https://proapi.115.com/open/ufile/downurl",
    accessToken,
    null, arrayOf(
        Param("pick_code", pickCode)
    ),
    consumer
) {
    override fun parseNetworkResponse(response: NetworkResponse): Response<M115PanDownloadUrlResponse> {
        // Takes the response type from the superclass's type argument, which is
        // M115PanDownloadUrlResponse for this class.
        val classType =
            (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]

        var jsonStr = String(response.data)

        val joData = JsonHelper.fromJsonClass(
            JSONObject::class.java, jsonStr
        ) as JSONObject?
        val code = joData?.optInt("code", -1) ?: -1
        // errno, message and error feed only the log line below.
        val errno = joData?.optInt("errno", -1) ?: -1
        val message = joData?.optString("message") ?: ""
        val error = joData?.optString("error") ?: ""

        if (code == 0) {
            // Lift data.<fileId>.url.url up to a top-level "url" field
            val jObject = JSONObject(jsonStr)
            val data = jObject.optJSONObject("data")
            if (data != null) {
                val urlObject = data.optJSONObject(fileId)
                if (urlObject != null) {
                    val downUrl = urlObject.optJSONObject("url")
                    if (downUrl != null) {
                        // optString gives an empty string if the inner url key is missing.
                        // Example: with fileId F1, the body
                        // {"code":0,"data":{"F1":{"url":{"url":"U"}}}} gains "url":"U". If any
                        // level is absent, the text is left unchanged.
                        jObject.put("url", downUrl.optString("url"))
                        jsonStr = jObject.toString()
                    }
                }
            }

            val parsedRes = JsonHelper.fromJsonType(
                jsonStr, classType
            ) as M115PanDownloadUrlResponse

            return Response.success(parsedRes, HttpHeaderParser.parseCacheHeaders(response))
        } else {
            Ln.logInfo(
                M115PanFileInfoRequest::class.java.simpleName,
                "request err, $code, $errno, $message, $error, ${getRequestDescription()}, $response"
            )
            // The listener receives the raw network response wrapped in the error.
            return Response.error(VolleyError(response))
        }
    }
}
