/*
 * Volley HTTP stack that runs each Volley request with OkHttp. A shared client is kept in a
 * volatile field and replaced under a lock by configOkHttp, which installs OkDns.
 * upgradeSslFactory also replaces it, adding the custom SSL factory in the background on Android
 * TV. executeRequest derives a per-request client and copies headers, method and body, encoding
 * any header OkHttp would reject. It runs the call synchronously and hands the status, headers and
 * open body stream back to Volley.
 */
package com.netease.briritec.network.core

import android.os.SystemClock
import android.util.Base64
import com.android.volley.AuthFailureError
import com.android.volley.Header
import com.android.volley.Request
import com.android.volley.toolbox.BaseHttpStack
import com.android.volley.toolbox.HttpResponse
import com.netease.briritec.core.APPBuildConfig
import com.netease.briritec.log.Ln
import com.netease.briritec.utils.OkhttpUtils
import com.netease.briritec.utils.launchIO
import com.ps.framework.utils.DebugUtils
import java.io.IOException
import java.net.Inet6Address
import java.net.Socket
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.GlobalScope
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.internal.http.RealInterceptorChain

class OkHttpStack : BaseHttpStack() {

    companion object {
        // Characters OkHttp accepts in header names
        val headerNameFilter = { char: Char ->
            char in '\u0021'..'\u007e' && char != ':'
        }

        fun addHeader(
            builder: okhttp3.Request.Builder, name: String?, value: String?
        ) {
            // Avoid IllegalArgumentException in OkHttp's Headers.kt.
            if (name != null && value != null) {
                builder.addHeader(
                    encodeHeaderIfNeeded(name, OkHttpStack.headerNameFilter),
                    encodeHeaderIfNeeded(value, OkHttpStack.headerValueFilter)
                )
            }
        }

        /**
         * If any character fails the filter, the whole string is Base64-encoded from its UTF-8
         * bytes; the output is pure ASCII and passes both filters. Example: "café" contains 'é'
         * (code 233), outside 32..126, so the full value is sent encoded. If encoding throws, the
         * original string is used.
         */
        private fun encodeHeaderIfNeeded(header: String, charFilter: (Char) -> Boolean): String {
            header.forEach {
                if (!charFilter(it)) {
                    return kotlin.runCatching {
                        Base64.encodeToString(header.toByteArray(), Base64.NO_WRAP)
                    }.onFailure {
                        it.printStackTrace()
                    }.getOrDefault(header)
                }
            }
            return header
        }

        // Characters OkHttp accepts in header values
        val headerValueFilter = { char: Char ->
            char.code == 9 || char.code in 32..126
        }

        @Throws(AuthFailureError::class)
        fun createRequestBody(request: Request<*>): RequestBody {
            val contentType: String? = request.bodyContentType
            val body: ByteArray? = request.body
            // A missing body becomes an empty body with no content type, because OkHttp requires a
            // body for POST, PUT and PATCH.
            return if (body != null) {
                body.toRequestBody(contentType?.toMediaTypeOrNull())
            } else {
                "".toRequestBody(null)
            }
        }
    }

    @Volatile
    private var client: OkHttpClient = if (APPBuildConfig.isAndroidTv()) {
        OkHttpClient.Builder().build()
    } else {
        OkHttpClient.Builder().sslSocketFactory(
            OkhttpUtils.sslSocketFactory, OkhttpUtils.trustManager
        ).build()
    }

    /**
     * Resolves host names through the app's DNS (OkDns: CDN optimizer for whitelisted hosts, mDNS,
     * the system resolver, then HttpDns). Called once HttpDns is configured.
     */
    fun configOkHttp() {
        synchronized(this) {
            // Locked because this method and upgradeSslFactory both read the current client and
            // then replace it; without the lock one change could be lost.
            client = client.newBuilder().dns(OkDns).build()
        }
    }

    fun upgradeSslFactory() {
        if (APPBuildConfig.isAndroidTv()) {
            // 升级 ssl factory
            GlobalScope.launchIO {
                val start = SystemClock.elapsedRealtime()
                val sslSocketFactory = OkhttpUtils.sslSocketFactory
                val trustManager = OkhttpUtils.trustManager
                synchronized(this@OkHttpStack) {
                    client = client.newBuilder().sslSocketFactory(
                        sslSocketFactory, trustManager
                    ).build()
                }
                DebugUtils.logDebug("TraceTime sslSocketFactory cost ${SystemClock.elapsedRealtime() - start}ms")
            }
        }
    }

    @Throws(IOException::class, AuthFailureError::class)
    override fun executeRequest(request: Request<*>, additionalHeaders: Map<String, String>): HttpResponse {
        // newBuilder keeps the shared client's DNS, SSL setup and connection pool, while the
        // timeout and interceptor apply only to this call. The one request timeout serves as the
        // connect, read and write limit.
        val addressTrackingClient = client.run {
            // log选取地址
            newBuilder().run {
                val timeoutMs = request.timeoutMs
                connectTimeout(timeoutMs.toLong(), TimeUnit.MILLISECONDS)
                readTimeout(timeoutMs.toLong(), TimeUnit.MILLISECONDS)
                writeTimeout(timeoutMs.toLong(), TimeUnit.MILLISECONDS)
                // A network interceptor runs after a connection exists, so the socket shows the
                // actual peer. IPv6 addresses are bracketed as in URLs, giving host ->
                // [address]:port.
                addNetworkInterceptor(Interceptor { chain ->
                    val realChain = chain as RealInterceptorChain
                    val socket: Socket? = realChain.connection()?.socket()
                    if (socket != null) {
                        val inetAddress = socket.inetAddress
                        Ln.logError("OkHttpStack", buildString {
                            append("${realChain.request().url.host} -> ")
                            if (inetAddress is Inet6Address) {
                                append("[${inetAddress.hostAddress}]")
                            } else {
                                append("${inetAddress.hostAddress}")
                            }
                            append(":${socket.port}")
                        })
                    }
                    realChain.proceed(realChain.request())
                })
                build()
            }
        }

        val builder = okhttp3.Request.Builder()
        val url: String? = request.url
        // A null URL throws here, before any network activity.
        builder.url(url!!)
        val headers = request.headers
        // addHeader appends rather than replaces, so a name present in both maps is sent twice.
        headers.forEach { (key, value) ->
            addHeader(builder, key, value)
        }
        additionalHeaders.forEach { (key, value) -> addHeader(builder, key, value) }
        when (request.method) {
            // This legacy method chooses by body: GET when there is none, POST otherwise.
            Request.Method.DEPRECATED_GET_OR_POST -> {
                if (request.body == null) {
                    builder.get()
                } else {
                    builder.post(createRequestBody(request))
                }
            }
            Request.Method.GET -> builder.get()
            Request.Method.POST -> builder.post(createRequestBody(request))
            Request.Method.PUT -> builder.method("PUT", createRequestBody(request))
            Request.Method.DELETE -> builder.method("DELETE", createRequestBody(request))
            Request.Method.HEAD -> builder.method("HEAD", null)
            Request.Method.OPTIONS -> builder.method("OPTIONS", null)
            Request.Method.TRACE -> builder.method("TRACE", null)
            Request.Method.PATCH -> builder.method("PATCH", createRequestBody(request))
            else -> throw IllegalStateException("Unknown method type ${request.method}.")
        }
        // The response is not closed here; its body stream stays open for the caller to read and
        // close. contentLength is -1 when the length is unknown.
        addressTrackingClient.newCall(builder.build()).execute().run {
            val responseHeaders = this.headers.map {
                Header(it.first, it.second)
            }
            val responseStatusCode = code
            val responseContentLength = body.contentLength().toInt()
            val responseInputStream = body.byteStream()
            return HttpResponse(responseStatusCode, responseHeaders, responseContentLength, responseInputStream)
        }
    }
}
