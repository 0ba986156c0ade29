package com.netease.libclouddisk

import com.android.volley.AuthFailureError
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.netease.briritec.source.SourceType
import com.ps.framework.network.Param

/**
 * A GET to the Baidu open API with the params in the query (the access token is one of them).
 * OAuth paths go to the config's host, the file APIs to pan.baidu.com. A body with a non-zero
 * errno is an error: an invalid or expired token (BaiduHttpListener.AUTH_EXPIRED) becomes an
 * AuthFailureError, so the listener refreshes the token and resends.
 */
abstract class BaiduPanBaseRequest<T : BaseResponse>(
    path: String,
    params: Array<out Param>?,
    listener: HttpListener<T>,
    flags: Int = 0
) : CloudDiskBaseRequest<T>(
    Request.Method.GET,
    AuthConfigFactory.createConfig(SourceType.baidudrive).let {
        buildUrl(it.scheme, if (path.startsWith("oauth/")) it.host else PAN_HOST, it.port, path)
    },
    params,
    null,
    null,
    PAN_HOST,
    listener
) {
    override fun parseNetworkResponse(response: NetworkResponse): Response<T> {
        val text = String(response.data, Charsets.UTF_8)
        val errno = BaiduHttpListener.errno(text)
        return when {
            errno == 0 -> super.parseNetworkResponse(response)
            errno in BaiduHttpListener.AUTH_EXPIRED -> Response.error(AuthFailureError(response))
            else -> Response.error(VolleyError(response))
        }
    }

    companion object {
        const val PAN_HOST = "pan.baidu.com"
    }
}
