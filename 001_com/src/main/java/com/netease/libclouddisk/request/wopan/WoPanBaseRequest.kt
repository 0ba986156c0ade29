/*
 * Base class for WoPan requests. When built, it registers itself with its listener so the
 * token-refresh path can rebuild it, and it sets a 20-second timeout with no Volley retries.
 */
package com.netease.libclouddisk.request.wopan

import com.android.volley.DefaultRetryPolicy
import com.android.volley.VolleyError
import com.netease.briritec.network.core.BaseNetworkRequest
import com.ps.framework.network.Param

abstract class WoPanBaseRequest<T : WoPanBaseResponse> internal constructor(
    method: Int,
    url: String,
    params: Array<Param>?,
    body: String?,
    listener: WoPanBaseNetworkListener<T>?
) : BaseNetworkRequest<T>(method, url, params, body, listener) {

    init {
        listener?.request = this
        retryPolicy = DefaultRetryPolicy(
            20000,
            0,
            1.0f
        )
    }

    final override fun parseNetworkError(volleyError: VolleyError?): VolleyError {
        // Reads the error body and request details; the error itself is passed on unchanged
        (volleyError!!.networkResponse?.data ?: ByteArray(0)).toString(Charsets.UTF_8)
        getUrl()
        getHeaders()
        return volleyError
    }

    /**
     * Returns null by default, which makes an expired-token response end in a 401 report instead
     * of being resent.
     */
    open fun withAccessToken(token: String): WoPanBaseRequest<*>? = null
}
