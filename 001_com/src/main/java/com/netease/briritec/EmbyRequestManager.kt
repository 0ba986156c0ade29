/*
 * Volley request pipeline for Emby requests: one shared RequestQueue with a disk cache under the
 * app cache directory and sixteen network threads, whose BasicNetwork hands each request to an
 * OkHttp-backed stack instead of HttpURLConnection. executeRequest picks one of two preconfigured
 * clients from the request's extraFlag and rebuilds it when the request timeout differs from the
 * 5000 ms defaults. It then copies headers and the method-specific body into an OkHttp request,
 * runs it synchronously on the Volley network thread, and converts the response back into a Volley
 * HttpResponse.
 */
package com.netease.briritec

import com.android.volley.AuthFailureError
import com.android.volley.Header
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.toolbox.DiskBasedCache
import com.android.volley.toolbox.HttpResponse
import com.android.volley.toolbox.HurlStack
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.OkDns
import com.netease.briritec.network.core.OkHttpStack
import com.netease.briritec.utils.OkhttpUtils
import com.netease.libclouddisk.request.emby.EmbyRequest
import com.ps.framework.utils.appContext
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

object EmbyRequestManager {

    /**
     * Built when the object is first touched; the third argument is the network thread pool size,
     * so up to 16 requests run at once.
     */
    val requestQueue: RequestQueue = RequestQueue(
        DiskBasedCache(object : DiskBasedCache.FileSupplier {
            // cache directory is resolved on first use
            val cacheDir: File by lazy { File(appContext.cacheDir, "volley") }

            override fun get(): File = cacheDir
        }),
        BasicNetwork(OkhttpStack()),
        16
    ).apply {
        // start launches the cache and network dispatcher threads; without it, added requests
        // would sit in the queue unprocessed.
        start()
    }

    /**
     * Dispatch is asynchronous: results come back through the request's own delivery callbacks,
     * and a cached entry may answer it when the request allows caching.
     */
    fun addRequest(request: EmbyRequest<*>) {
        requestQueue.add(request)
    }

    /**
     * @see HurlStack
     */
    class OkhttpStack : HurlStack() {
        /**
         * A null body becomes an empty array because OkHttp refuses POST, PUT and PATCH without a
         * body; the media type comes from bodyContentType and is null when that string does not
         * parse.
         */
        fun toRequestBody(request: Request<*>): RequestBody {
            val body = request.body ?: ByteArray(0)
            val contentType = request.bodyContentType
            return body.toRequestBody(contentType.toMediaTypeOrNull())
        }

        /**
         * Default client: five-second connect, write and read timeouts, the socket factory and
         * trust manager from OkhttpUtils, and the OkDns resolver.
         */
        val secureClient: OkHttpClient = OkHttpClient.Builder().apply {
            connectTimeout(5000L, TimeUnit.MILLISECONDS)
            writeTimeout(5000L, TimeUnit.MILLISECONDS)
            readTimeout(5000L, TimeUnit.MILLISECONDS)
            sslSocketFactory(OkhttpUtils.sslSocketFactory, OkhttpUtils.trustManager)
            dns(OkDns)
        }.build()

        val insecureClient: OkHttpClient = OkHttpClient.Builder().apply {
            connectTimeout(5000L, TimeUnit.MILLISECONDS)
            writeTimeout(5000L, TimeUnit.MILLISECONDS)
            readTimeout(5000L, TimeUnit.MILLISECONDS)
            sslSocketFactory(OkhttpUtils.socketFactory, OkhttpUtils.trustAllCert)
            hostnameVerifier { _, _ -> true }
            dns(OkDns)
        }.build()

        /**
         * Overrides HurlStack, so the HttpURLConnection path is never used; an IOException from
         * the call propagates to BasicNetwork, which applies the request's retry policy and error
         * mapping.
         */
        @Throws(IOException::class, AuthFailureError::class)
        override fun executeRequest(request: Request<*>, additionalHeaders: Map<String, String>): HttpResponse {
            val timeoutMs = request.timeoutMs

            val client: OkHttpClient
            // An EmbyRequest whose extraFlag is false goes to insecureClient; every other request,
            // including non-Emby ones, uses secureClient.
            if (request is EmbyRequest && !request.extraFlag) {
                client = insecureClient
                Ln.logInfo("OkhttpStack", "use insecure client for ${request.url}")
            } else {
                client = secureClient
                Ln.logInfo("OkhttpStack", "use secure client for ${request.url}")
            }


            // Example: a request with timeoutMs 2500 against the 5000 ms client gets a derived
            // client with 2500 ms for connect, write and read. newBuilder shares the pool and
            // dispatcher, so only the settings are copied. When all three timeouts already match,
            // the shared client is reused as is.
            val realClient = if (timeoutMs != client.connectTimeoutMillis
                || timeoutMs != client.writeTimeoutMillis
                || timeoutMs != client.readTimeoutMillis
            ) {
                client.newBuilder().apply {
                    connectTimeout(timeoutMs.toLong(), TimeUnit.MILLISECONDS)
                    writeTimeout(timeoutMs.toLong(), TimeUnit.MILLISECONDS)
                    readTimeout(timeoutMs.toLong(), TimeUnit.MILLISECONDS)
                    dns(OkDns)
                }.build()
            } else {
                client
            }

            val okhttpRequest = okhttp3.Request.Builder().apply {
                url(request.url)
                // note: timeout已经通过client单独指定了，所以不需要设置过

                for ((name, value) in request.headers) {
                    OkHttpStack.addHeader(this, name, value)
                }
                for ((name, value) in additionalHeaders) {
                    OkHttpStack.addHeader(this, name, value)
                }

                when (request.method) {
                    // val DEPRECATED_GET_OR_POST = -1
                    Request.Method.DEPRECATED_GET_OR_POST -> {
                        // Legacy method: a non-null body makes it a POST; with a null body no
                        // method is set and OkHttp's builder default of GET applies.
                        val body = request.body
                        if (body != null) {
                            val contentType = request.bodyContentType
                            val requestBody = body.toRequestBody(contentType.toMediaTypeOrNull())
                            this.post(requestBody)
                        }
                    }

                    // val GET = 0
                    Request.Method.GET -> this.get()

                    // val POST = 1
                    Request.Method.POST -> this.post(toRequestBody(request))
                    // val PUT = 2
                    Request.Method.PUT -> this.put(toRequestBody(request))
                    // val DELETE = 3
                    Request.Method.DELETE -> this.delete()
                    // val HEAD = 4
                    Request.Method.HEAD -> this.head()
                    // val OPTIONS = 5
                    Request.Method.OPTIONS -> this.method("OPTIONS", null)
                    // val TRACE = 6
                    Request.Method.TRACE -> this.method("TRACE", null)
                    // val PATCH = 7
                    Request.Method.PATCH -> this.patch(toRequestBody(request))

                    else -> throw IllegalStateException("Unknown method type.")
                }
            }.build()

            // Blocking call on the Volley network thread; the per-request timeouts chosen above
            // bound it.
            val resp = realClient.newCall(okhttpRequest).execute()

            val statusCode = resp.code
            // Headers are iterated as name-value pairs, so a name repeated in the response yields
            // one Header per value.
            val header = resp.headers.map {
                Header(it.first, it.second)
            }

            // use closes the body after reading it fully into memory, which releases the
            // connection before the response is returned.
            val body = resp.body.use { it.bytes() }

            // The status code is passed through unchecked; BasicNetwork decides whether it counts
            // as success.
            return HttpResponse(statusCode, header, body)
        }
    }
}
