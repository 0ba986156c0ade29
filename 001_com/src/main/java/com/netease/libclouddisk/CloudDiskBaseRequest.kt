package com.netease.libclouddisk

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.netease.briritec.utils.JsonHelper
import com.ps.framework.network.Param
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.net.URLEncoder

/**
 * A Volley request to a cloud-disk API. params go into the url's query string, body is sent as
 * is, and authToken (which HttpListener replaces after a token refresh before resending) goes
 * into a Bearer Authorization header. The listener is linked to this request so it can resend it.
 * By default the body is parsed as JSON into the type argument the subclass fixes.
 */
abstract class CloudDiskBaseRequest<T : BaseResponse>(
    method: Int,
    url: String?,
    params: Array<out Param>? = null,
    private val body: String? = null,
    var authToken: String? = null,
    val userAgent: String? = null,
    private val listener: HttpListener<T>?,
) : Request<T>(method, appendQuery(url ?: "", params), listener) {

    init {
        @Suppress("LeakingThis")
        listener?.request = this
    }

    override fun getHeaders(): Map<String, String> {
        val headers = HashMap<String, String>()
        userAgent?.let { headers["User-Agent"] = it }
        authToken?.takeIf { it.isNotEmpty() }?.let { headers["Authorization"] = "Bearer $it" }
        return headers
    }

    override fun getBodyContentType(): String = "application/json; charset=utf-8"

    override fun getBody(): ByteArray? = body?.toByteArray(Charsets.UTF_8)

    fun getRequestDescription(): String = "$method $url ${body ?: ""}"

    override fun parseNetworkResponse(response: NetworkResponse): Response<T> {
        return try {
            @Suppress("UNCHECKED_CAST")
            val parsed = JsonHelper.fromJsonType(String(response.data, Charsets.UTF_8), responseType()) as T?
            if (parsed == null) Response.error(ParseError(response))
            else Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response))
        } catch (e: Exception) {
            Response.error(ParseError(e))
        }
    }

    override fun deliverResponse(response: T) {
        listener?.onResponse(response)
    }

    /**
     * The response type: the type argument of the nearest generic superclass, e.g. X for
     * `class R : AliPanBaseRequest<X>`.
     */
    private fun responseType(): Type {
        var cls: Class<*> = javaClass
        while (cls != Any::class.java) {
            val sup = cls.genericSuperclass
            if (sup is ParameterizedType) {
                val arg = sup.actualTypeArguments[0]
                if (arg is Class<*> || arg is ParameterizedType) return arg
            }
            cls = cls.superclass
        }
        throw IllegalStateException("no response type for ${javaClass.name}")
    }

    companion object {
        @JvmStatic
        fun buildUrl(scheme: String, host: String, port: Int, path: String): String {
            val defaultPort = if (scheme == "https") 443 else 80
            val authority = if (port <= 0 || port == defaultPort) host else "$host:$port"
            return "$scheme://$authority/${path.removePrefix("/")}"
        }

        @JvmStatic
        fun appendQuery(url: String, params: Array<out Param>?): String {
            val query = params?.filter { it.value != null }?.joinToString("&") {
                URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value.toString(), "UTF-8")
            }
            if (query.isNullOrEmpty()) return url
            return url + (if (url.contains('?')) "&" else "?") + query
        }
    }
}
