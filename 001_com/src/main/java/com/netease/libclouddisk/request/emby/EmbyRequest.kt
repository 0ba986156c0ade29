/*
 * Builds Volley requests for the server and parses their JSON answers into the type argument that
 * a subclass fixes. Each request carries a JSON body, which defaults to an empty object for POST
 * and PUT. It also sends a Content-Type header and the authorization headers from
 * buildAuthHeaders. When the request is queued it stamps the listener with start time and URL.
 * That one listener serves as both success and error callback and logs timing around each outcome.
 */
package com.netease.libclouddisk.request.emby

import android.os.Build
import android.os.SystemClock
import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Request.Method
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.netease.briritec.R
import com.netease.briritec.core.APPBuildConfig
import com.netease.briritec.utils.ApiChecker
import com.netease.briritec.utils.DeviceUtils
import com.netease.briritec.utils.HttpUtils
import com.netease.briritec.utils.JsonHelper
import com.ps.framework.network.BaseRequest
import com.ps.framework.network.Param
import com.ps.framework.utils.getString
import com.squareup.moshi.Types
import org.json.JSONObject
import java.lang.reflect.ParameterizedType
import java.net.URLEncoder
import java.util.LinkedHashMap

open class EmbyRequest<T>(
    method: Int,
    url: String?,
    private val userId: String?,
    private val accessToken : String?,
    params: Array<Param>?,
    httpBody: String?,
    val extraFlag: Boolean,
    private val skipClientInfo: Boolean,
    listener: EmbyRequestListener<T>?
) : BaseRequest<T>(method, url.orEmpty(), params, listener, listener) {

    /**
     * The listener uses the method only in its log lines.
     */
    init {
        listener?.method = method
    }

    // body 为兜底，这里支持手动传入
    private val body: String? = httpBody ?: if (method == Method.POST || method == Method.PUT) JSONObject().toString() else null

    override fun getBody(): ByteArray? = body?.toByteArray()

    override fun getBodyContentType(): String = "application/json"

    override fun getHeaders(): MutableMap<String, String> {
        val headers = linkedMapOf(
            "Content-Type" to "application/json",
        )
        headers.putAll(buildAuthHeaders(accessToken, userId, skipClientInfo))
        return headers
    }

    @Deprecated("Deprecated in Java")
    override fun getPostBody(): ByteArray? = getBody()

    override fun parseNetworkResponse(response: NetworkResponse): Response<T> {
        return try {
            val globalString = String(response.data, Charsets.UTF_8)
            // URL, headers and API version are read here but their values are not used
            getUrl()
            getHeaders()
            ApiChecker.version
            // The type argument is read from the class's declared superclass, so it resolves only
            // for a subclass that fixes T, as the recent-playing and search requests do. A cast
            // failure here ends in the catch as a ParseError.
            val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
            @Suppress("UNCHECKED_CAST")
            val m = JsonHelper.fromJsonType(globalString, type) as T
            if (m == null && Types.getRawType(type) != Unit::class.java) {
                //  解析为某个类时，如果为null，则认为发生了解析错误
                return Response.error(ParseError(NullPointerException()))
            }
            // An empty answer to a Unit request (e.g. 204 No Content) is delivered as Unit.
            Response.success<T>(m ?: Unit as T, HttpHeaderParser.parseCacheHeaders(response))
        } catch (e: Exception) {
            return Response.error(ParseError(e))
        }
    }

    /**
     * Volley calls this when the request is added to a queue, so startTime marks enqueue time and
     * the logged durations include time spent waiting in the queue.
     */
    override fun setRequestQueue(requestQueue: RequestQueue?): Request<*> {
        @Suppress("UNCHECKED_CAST")
        (responseListener as? EmbyRequestListener<T>)?.apply {
            startTime = SystemClock.elapsedRealtime()
            url = getUrl()
        }
        return super.setRequestQueue(requestQueue)
    }

    companion object {

        fun buildAuthHeaders(token : String?, userId : String?, skipClientInfo : Boolean) = LinkedHashMap<String, String>().apply {
            token?.let {
                put("X-Emby-Token", it)
            }
            // For example, userId u1 with skipClientInfo true gives: Emby UserId="u1",
            // Device="<model>", DeviceId="<id>", Version="<version>". Each optional part carries
            // its own trailing comma and space, so leaving it out keeps the list well formed.
            val uid = if (userId != null) "UserId=\"${userId}\", " else ""
            val clientName = if (skipClientInfo) "" else "Client=\"${URLEncoder.encode(getString(R.string.app_name), "UTF-8")} ${APPBuildConfig.systemType}\", "
            val deviceName = Build.MODEL.let { URLEncoder.encode(it, "UTF-8") }
            put("X-Emby-Authorization", "Emby $uid${clientName}Device=\"$deviceName\", DeviceId=\"${DeviceUtils.getDeviceId()}\", Version=\"${APPBuildConfig.versionName}\"")
            put("User-Agent", HttpUtils.getUserAgent())
        }
    }
}
