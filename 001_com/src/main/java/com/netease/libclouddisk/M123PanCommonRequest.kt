package com.netease.libclouddisk

import com.android.volley.AuthFailureError
import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser
import com.netease.briritec.source.SourceType
import com.netease.briritec.utils.HttpUtils
import com.netease.briritec.utils.JsonHelper
import com.ps.framework.network.Param
import org.json.JSONObject
import java.lang.reflect.ParameterizedType

/**
 * A request to the 123 open API (host of the m123drive config): params in the query, body as
 * JSON, "Authorization: <tokenType> <accessToken>" and the "Platform: open_platform" header. The
 * answer is {"code", "message", "data"}: code 0 parses data into T; 401 becomes an
 * AuthFailureError (token refresh and resend); other codes a VolleyError.
 */
abstract class M123PanCommonRequest<T : BaseResponse>(
    methodType: Int,
    url: String?,
    params: Array<out Param>? = null,
    body: String? = null,
    accessToken: String? = null,
    private val tokenType: String? = null,
    listener: HttpListener<T>?,
    flags: Int = 0
) : CloudDiskBaseRequest<T>(
    methodType,
    AuthConfigFactory.createConfig(SourceType.m123drive).let { buildUrl(it.scheme, it.host, it.port, url ?: "") },
    params,
    body,
    accessToken,
    HttpUtils.getUserAgent(),
    listener
) {
    override fun getHeaders(): Map<String, String> {
        val headers = HashMap<String, String>()
        userAgent?.let { headers["User-Agent"] = it }
        headers["Platform"] = "open_platform"
        authToken?.takeIf { it.isNotEmpty() }?.let { headers["Authorization"] = "${tokenType ?: "Bearer"} $it" }
        return headers
    }

    override fun parseNetworkResponse(response: NetworkResponse): Response<T> {
        return try {
            val json = JSONObject(String(response.data, Charsets.UTF_8))
            when (json.optInt("code", -1)) {
                0 -> {
                    val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
                    @Suppress("UNCHECKED_CAST")
                    val data = JsonHelper.fromJsonType(json.optString("data", "{}"), type) as T?
                    if (data == null) Response.error(ParseError(response))
                    else Response.success(data, HttpHeaderParser.parseCacheHeaders(response))
                }
                401 -> Response.error(AuthFailureError(response))
                else -> Response.error(VolleyError(response))
            }
        } catch (e: Exception) {
            Response.error(ParseError(e))
        }
    }
}

/**
 * A 123 request without a token (the OAuth token exchange).
 */
abstract class M123PanBaseRequest<T : BaseResponse>(
    url: String,
    params: Array<out Param>? = null,
    methodType: Int,
    listener: HttpListener<T>
) : M123PanCommonRequest<T>(methodType, url, params, null, null, null, listener)
