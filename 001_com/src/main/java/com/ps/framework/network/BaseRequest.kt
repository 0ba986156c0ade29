package com.ps.framework.network

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import java.net.URLEncoder

/**
 * Base of the app's Volley requests: the query [parts] go after the URL, the answer goes to
 * [responseListener], and the timeout that a subclass gives drives the retry policy (the OkHttp
 * stack reads it back as the request's timeout).
 */
abstract class BaseRequest<T>(
    method: Int,
    url: String,
    private val parts: Array<Param>?,
    protected val responseListener: Response.Listener<T>?,
    errorListener: Response.ErrorListener?
) : Request<T>(method, url, errorListener) {

    init {
        retryPolicy = DefaultRetryPolicy(
            getConnectTimeoutMs(),
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
    }

    /** Connect timeout in ms; the retry policy starts from it. */
    open fun getConnectTimeoutMs(): Int = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS

    /** Read timeout in ms. */
    open fun getReadTimeoutMs(): Int = getConnectTimeoutMs()

    /**
     * The URL with the query built from the parts in their current order (a subclass may sort
     * them after construction); a part with a null value adds its key alone.
     */
    override fun getUrl(): String {
        val base = super.getUrl()
        if (parts.isNullOrEmpty()) return base
        val query = parts.joinToString("&") {
            val key = URLEncoder.encode(it.key, "UTF-8")
            if (it.value == null) key else key + "=" + URLEncoder.encode(it.value, "UTF-8").replace("+", "%20")
        }
        return base + (if (base.contains('?')) "&" else "?") + query
    }

    override fun deliverResponse(response: T) {
        responseListener?.onResponse(response)
    }
}
