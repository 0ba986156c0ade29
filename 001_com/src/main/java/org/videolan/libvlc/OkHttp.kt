/*
 * Streams an HTTP resource in blocks through OkHttp for the AbstractHttp base, which drives open,
 * read, seek and close. open and seek each build a ranged GET through newResponse, which gets its
 * client from getClient. getClient caches one OkHttpClient per URL authority in companion maps
 * that all instances share, and rebuilds it when the request headers differ. Each instance keeps
 * the live response, its body stream, the byte offset read so far and a count of consecutive read
 * failures. open, seek and close call releaseLastResponse first, so the previous stream and
 * response are closed and the retry counter is cleared before new ones are stored.
 */
package org.videolan.libvlc

import android.text.TextUtils
import at.bitfire.dav4jvm.BasicDigestAuthHandler
import com.netease.briritec.network.core.OkDns
import com.netease.briritec.utils.AppUtils
import java.io.IOException
import java.io.InputStream
import java.net.HttpRetryException
import java.net.ProtocolException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.URI
import java.net.URISyntaxException
import java.util.Collections
import java.util.HashMap
import java.util.Objects
import java.util.logging.Level
import java.util.logging.Logger
import java.util.regex.Pattern
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSession
import javax.net.ssl.X509TrustManager
import okhttp3.Dispatcher
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.internal.connection.RealCall
import okhttp3.internal.http2.ConnectionShutdownException
import okhttp3.internal.http2.StreamResetException
import org.videolan.libvlc.http.HttpResponse

class OkHttp() : AbstractHttp() {
    companion object {
        private const val TAG = "OkHttp"
        /**
         * Upper bound on consecutive reopen attempts in read; any read that returns bytes sets the
         * count back to zero.
         */
        private const val READ_RETRY_MAX = 5
        /**
         * Keyed by URL authority (user info, host and port), or by the whole URL when it fails to
         * parse, so URLs that differ only in path share one client.
         */
        private val clientMap = HashMap<String?, OkHttpClient?>()
        /**
         * Copy of the headers each cached client was built with, under the same key; getClient
         * compares it with the caller's map to decide whether the cached client can be reused.
         */
        private val clientHeadersMap = HashMap<String?, Map<String?, String?>?>()

        private val URL_PATTERN: Pattern =
            Pattern.compile("^(.*?://)([^:]+):([^@]+)@(.*)$")

        /**
         * Used as the log sink of each built client; credentials are masked only when the client
         * was built with basic/digest authentication.
         */
        private fun logUrl(url: String?, sanitize: Boolean) {
            if (sanitize) {
                VlcNativeLog.i(TAG, sanitizeUrlCredentials(url).orEmpty())
            } else {
                VlcNativeLog.i(TAG, url.orEmpty())
            }
        }

        private fun allowAllHostnames(url: String?, session: SSLSession?): Boolean {
            return true
        }

        @JvmStatic
        fun getClient(
            url: String?,
            headers: Map<String, String>?,
            trustAll: Boolean,
            http2Only: Boolean
        ): OkHttpClient {
            // An empty or null URL skips the cache and builds a plain client on every call.
            var client: OkHttpClient?
            if (!TextUtils.isEmpty(url)) {
                var username: String? = null
                var password: String? = null
                // clients are cached per URL authority, or per URL if it cannot be parsed
                var userInfo: String? = url
                try {
                    val uri = URI(url)
                    userInfo = uri.authority
                    val auth = uri.userInfo
                    if (auth != null) {
                        // Splits at the first colon only, and trailing empty parts are dropped:
                        // "u:p" gives user u and password p, while "u" or "u:" gives user u and an
                        // empty password.
                        val userPass = auth.split(":", limit = 2).dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                        username = userPass[0]
                        password = if (userPass.size > 1) userPass[1] else ""
                    }
                } catch (e: URISyntaxException) {
                    VlcNativeLog.e(TAG, "getClient: ", e)
                }
                client = clientMap[userInfo]

                var create = false
                if (client != null) {
                    val map: Map<String?, String?>? = clientHeadersMap[userInfo]
                    // Map equality is structural, so an equal map from a new caller keeps the
                    // client. A null map only matches a null map, because no entry is stored when
                    // headers are null.
                    if (map != headers) {
                        VlcNativeLog.w(TAG, "getClient: headers changed for $userInfo, recreating client")
                        create = true
                    }
                }
                // The cached client is reused only when it exists, its headers match, and the
                // http2Only flag is not combined with a cached client that lists HTTP_2; otherwise
                // a new client replaces the cache entry.
                if (client == null || create || (http2Only && client.protocols.contains(Protocol.HTTP_2))) {
                    val dispatcher = Dispatcher()
                    val builder = OkHttpClient.Builder()

                    // Added first among the interceptors, so the auth and logging interceptors
                    // added later see the request with these headers; header() replaces any
                    // existing value of the same name.
                    val headInterceptor = object : Interceptor {
                        override fun intercept(chain: Interceptor.Chain): Response {
                            val request: Request = chain.request()
                            if (headers != null) {
                                val headBuilder: Request.Builder = request.newBuilder()
                                for (entry in headers.entries) {
                                    headBuilder.header(entry.key, entry.value)
                                }
                                return chain.proceed(headBuilder.build())
                            }
                            return chain.proceed(request)
                        }
                    }

                    builder.addInterceptor(headInterceptor)
                    builder.dns(OkDns)
                    builder.dispatcher(dispatcher)
                    if (AppUtils.isDebugMode()) {
                        builder.addInterceptor(TokenExpirySimulator())
                    }
                    if (http2Only) {
                        // With http2Only set the list holds only HTTP_1_1, so none of the checks
                        // below throws, removing SPDY_3 changes nothing, and the client is limited
                        // to HTTP/1.1.
                        val protocolList: MutableList<Protocol> = ArrayList(1)
                        val http1 = Protocol.HTTP_1_1
                        arrayOf(http1).forEach { protocolList.add(Objects.requireNonNull(it)) }
                        val protocols: List<Protocol> =
                            Collections.unmodifiableList(protocolList)
                        val distinctProtocols: MutableList<Protocol> = protocols.toMutableList()
                        if (!distinctProtocols.contains(Protocol.H2_PRIOR_KNOWLEDGE) && !distinctProtocols.contains(
                                http1
                            )
                        ) {
                            val other: Any = distinctProtocols
                            throw java.lang.IllegalArgumentException("protocols must contain h2_prior_knowledge or http/1.1: $other".toString())
                        } else if (distinctProtocols.contains(Protocol.H2_PRIOR_KNOWLEDGE) && distinctProtocols.size > 1) {
                            val other: Any = distinctProtocols
                            throw java.lang.IllegalArgumentException(
                                "protocols containing h2_prior_knowledge cannot use other protocols: $other".toString()
                            )
                        } else if (distinctProtocols.contains(Protocol.HTTP_1_0)) {
                            val other: Any = distinctProtocols
                            throw java.lang.IllegalArgumentException("protocols must not contain http/1.0: $other".toString())
                        } else if ((distinctProtocols as List<Protocol?>).contains(null)) {
                            throw java.lang.IllegalArgumentException("protocols must not contain null")
                        } else {
                            distinctProtocols.remove(Protocol.SPDY_3)
                            // protocols(...) below also drops the route database when the list changes.
                            val immutableList: List<Protocol> =
                                Collections.unmodifiableList(distinctProtocols)
                            builder.protocols(immutableList)
                        }
                    }
                    var hasAuth = false
                    // Both values stay null unless the URL carried user info; once a user name is
                    // set the password is at least an empty string, so this test depends on the
                    // user info alone.
                    if ((username != null) && (password != null)) {
                        // The same handler answers authentication challenges as authenticator and
                        // also runs in the interceptor chain.
                        val basicDigest = BasicDigestAuthHandler(username, password)
                        builder.authenticator(basicDigest)
                        builder.addInterceptor(basicDigest)
                        VlcNativeLog.w(TAG, "getClient: add authentication method basic/digest")
                        hasAuth = true
                    }
                    if (trustAll) {
                        VlcNativeLog.w(TAG, "getClient: trust all certificate, might cause some security issue")
                        try {
                            val sslContext = AbstractHttp.getTrustAllCertsSslContext()
                            if (sslContext != null) {
                                val trustManager =
                                    AbstractHttp.TRUST_ALL_CERTS_TRUST_MANAGER as X509TrustManager
                                builder.sslSocketFactory(sslContext.socketFactory, trustManager)
                            }
                        } catch (e: Throwable) {
                            VlcNativeLog.e(TAG, "getClient: ", e)
                        }
                        builder.hostnameVerifier(HostnameVerifier { hostname, session -> allowAllHostnames(hostname, session) })
                    }
                    // Credentials are masked in logged URLs only for clients built with user info.
                    builder.addInterceptor(
                        OkLogInterceptor { message -> logUrl(message, hasAuth) }
                    )

                    client = builder.build()

                    clientMap[userInfo] = client
                    if (headers != null) {
                        // Stores a copy, so later changes to the caller's map do not affect the
                        // comparison on the next call.
                        clientHeadersMap[userInfo] = HashMap<String?, String?>(headers)
                    } else {
                        clientHeadersMap.remove(userInfo)
                    }
                }
            } else {
                // Turns on FINE logging for OkHttp's own logger before returning an uncached
                // default client.
                val globalLogger = Logger.getLogger(OkHttpClient::class.java.name)
                globalLogger.level = Level.FINE
                client = OkHttpClient.Builder().build()
            }
            return client
        }

        /**
         * peekBody reads at most 4096 bytes without consuming the response body; any failure is
         * logged and yields an empty string.
         */
        private fun getResponseBodyString(response: Response?): String {
            var errorBody = ""
            if (response != null) {
                try {
                    val responseBody: ResponseBody = response.peekBody(4096)
                    errorBody = responseBody.string()
                } catch (e: Exception) {
                    VlcNativeLog.w(TAG, "getResponseBodyString $e")
                }
            }
            return errorBody
        }

        /**
         * The URL must be non-null. Only the upper-case escapes %28, %29 and %2A are turned back
         * into "(", ")" and "*"; lower-case forms are left as they are.
         */
        private fun restoreVLCEncodedUrl(url: String?): String {
            return url!!
                .replace("%28", "(")
                .replace("%29", ")")
                .replace("%2A", "*")
        }

        @JvmStatic
        fun sanitizeUrlCredentials(url: String?): String? {
            if (TextUtils.isEmpty(url)) {
                return url
            }
            val matcher = URL_PATTERN.matcher(url)
            return if (matcher.find()) {
                matcher.replaceAll("$1*******@$4")
            } else {
                url
            }
        }
    }

    /**
     * Response whose body is being streamed; null after release, after a failed open, or before
     * the first request.
     */
    private var response: Response? = null
    /**
     * Absolute byte position of the next read; it is advanced only by bytes actually returned, and
     * seek or setReadOffset set it directly.
     */
    private var readOffset: Long = 0
    private var readRetryCount: Int = 0
    private var lastInputStream: InputStream? = null

    private fun newInputStream(response: Response?): InputStream? {
        return response?.body?.byteStream()
    }

    /**
     * Sends one GET, and when useProbe is set, at most one more after a second's pause. It returns
     * redirects at once, and returns successful or final unsuccessful responses as they are; it
     * returns null when every attempt threw.
     */
    private fun newResponse(url: String?, offset: Long, useProbe: Boolean, http2Only: Boolean): Response? {
        val okClient =
            getClient(url, requestHeaders, isTrustAllCerts, http2Only)

        val r = Request.Builder()
        r.get()
        r.url(restoreVLCEncodedUrl(url))
        // A negative offset, as passed by open, requests the whole resource from byte 0.
        if (offset >= 0) {
            r.addHeader("Range", "bytes=$offset-")
        } else {
            r.addHeader("Range", "bytes=0-")
        }

        var response: Response? = null
        // Pause before each attempt: none before the first and 1000 ms before the second, which
        // also caps the attempts at two.
        val delay = longArrayOf(0L, 1_000L)
        var index = 0
        do {
            response = null
            try {
                // An interrupted sleep falls into the catch below and counts as a failed attempt
                // with a null response.
                Thread.sleep(delay[index])
                val request = r.build()
                response = okClient.newCall(request).execute()
            } catch (e: Throwable) {
                VlcNativeLog.e(TAG, "newResponse: ", e)
            } finally {
                // An unsuccessful, non-redirect response is logged with up to 4096 bytes of its
                // body and then closed. It may still be returned, and callers detect it through
                // isSuccessful.
                if (response != null && !response.isSuccessful && !response.isRedirect) {
                    VlcNativeLog.e(
                        TAG,
                        "newResponse: failed code = " + response.code + ", body = " + getResponseBodyString(
                            response
                        )
                    )
                    try {
                        response.close()
                    } catch (e: Throwable) {
                        VlcNativeLog.e(TAG, "newResponse: close response", e)
                    }
                }
            }

            if (response != null && response.isRedirect) {
                VlcNativeLog.w(TAG, "newResponse: catch a redirect")
                return response
            }
            // Despite the name, true means retry: only in probe mode, only on the first attempt,
            // and only when there was no response or it was unsuccessful. Example: open gets a 503
            // at index 0, sleeps 1000 ms and tries again; a second 503 at index 1 is returned.
            val success =
                useProbe && index < delay.size - 1 && (response == null || !response.isSuccessful)
            if (!success) {
                return response
            }
            index++
        } while (true)
    }

    /**
     * Clears the fields and the retry count even if closing throws; readOffset is left unchanged.
     */
    private fun releaseLastResponse() {
        try {
            if (lastInputStream != null) {
                lastInputStream!!.close()
            }
            if (response != null) {
                response!!.close()
            }
        } catch (e: Throwable) {
            VlcNativeLog.e(TAG, "releaseLastResponse: ", e)
        } finally {
            lastInputStream = null
            response = null
            readRetryCount = 0
        }
    }

    override fun close(url: String?) {
        releaseLastResponse()
        // reset is the base class's own reset, run after the stream and response are released.
        reset()
    }

    /**
     * Returns 0 only when the response succeeded and has a body stream, otherwise -1. The redirect
     * URL is set only when OkHttp followed a redirect to reach the final response.
     */
    override fun open(url: String?): OkClient.OkOpenResult {
        var result = -1
        var redirectUrl: String? = null

        releaseLastResponse()

        // Probe mode with offset -1: a Range header of bytes=0- and one retry after 1000 ms on
        // failure.
        response = newResponse(url, -1, true, false)
        lastInputStream = newInputStream(response)
        if (response != null && response!!.isSuccessful && lastInputStream != null) {
            val httpResponse: HttpResponse = HttpResponse.newHttpResponse(response!!)
            canSeek = httpResponse.isAcceptRanges
            contentType = httpResponse.contentType
            contentLength = httpResponse.probeContentLength()

            result = 0
            val response: Response? = this.response
            if (response != null) {
                val redirectResponse = response.priorResponse
                if (redirectResponse != null && redirectResponse.isRedirect) {
                    val redirectedUrl = response.request.url.toUrl()
                    redirectUrl = redirectedUrl.toString()
                    VlcNativeLog.w(
                        TAG,
                        "okOpen: found a redirect, new url " + sanitizeUrlCredentials(
                            redirectUrl
                        )
                    )
                }
            }
        } else {
            val response: Response? = response
            if (response != null) {
                VlcNativeLog.e(
                    TAG,
                    "okOpen: response code " + response.code + "\n" + getResponseBodyString(
                        response
                    )
                )
            }
        }

        return OkClient.OkOpenResult(result, redirectUrl)
    }

    override fun read(url: String): ByteArray {
        // Reopens lazily at the current offset when no stream is open, unless the offset already
        // equals contentLength. After seek to the end, this makes read return an empty array
        // without sending a request.
        if ((response == null || lastInputStream == null) && this.readOffset != contentLength) {
            response = newResponse(url, this.readOffset, false, false)
            lastInputStream = newInputStream(response)
        }
        if (response != null && lastInputStream != null) {
            // Example with contentLength 10000: reads of 4096, 4096 and 1808 bytes move readOffset
            // to 4096, 8192 and 10000, and the next read returns -1 and logs EOF.
            val array = ByteArray(4096)
            try {
                val readSize = lastInputStream!!.read(array)
                if (readSize > 0) {
                    onDownloadSizeChanged(readSize.toLong())
                    readRetryCount = 0
                }
                // A full block returns the buffer itself; a shorter read returns a trimmed copy.
                if (readSize == 4096) {
                    readOffset += readSize.toLong()
                    return array
                } else if (readSize == -1) {
                    if (this.readOffset == contentLength) {
                        VlcNativeLog.i(TAG, "okRead: read EOF")
                    } else {
                        VlcNativeLog.w(
                            TAG,
                            "okRead: read incomplete, readOffset = ${this.readOffset}, contentLength = $contentLength"
                        )
                    }
                    return ByteArray(0)
                } else {
                    this.readOffset += readSize.toLong()
                    return array.copyOfRange(0, readSize)
                }
            } catch (t: Throwable) {
                VlcNativeLog.e(TAG, "okRead: error ", t)
                val isNeedRetry: Boolean = ((t is HttpRetryException
                        || t is SocketTimeoutException
                        || t is SocketException
                        || t is ProtocolException
                        || t is StreamResetException
                        || t is ConnectionShutdownException))
                // Only the listed network and stream exceptions are retried. A
                // StreamResetException reopens through a client built with the http2Only flag,
                // which limits it to HTTP/1.1. The recursive read then serves the call from the
                // new stream at the same offset.
                if ((readRetryCount < READ_RETRY_MAX) && isNeedRetry) {
                    response =
                        newResponse(
                            url,
                            this.readOffset,
                            false,
                            (t is StreamResetException)
                        )
                    lastInputStream = newInputStream(response)
                    readRetryCount++
                    VlcNativeLog.w(TAG, "okRead: read retry $readRetryCount")
                    return read(url)
                } else {
                    // Once retries are used up, or for other errors, runtime exceptions are
                    // rethrown as they are and checked ones are wrapped.
                    if (t is RuntimeException) {
                        throw t
                    } else {
                        throw RuntimeException("okRead failed: " + t.message, t)
                    }
                }
            }
        }

        // Reached when no response or body stream could be obtained; the caller gets an empty
        // array, the same result as at end of stream.
        return ByteArray(0)
    }

    override fun seek(url: String?, offset: Long): Int {
        // Seeking to exactly contentLength sends no request; it only releases the stream and moves
        // the offset, so later reads return empty arrays.
        if (contentLength == offset) {
            releaseLastResponse()
            this.readOffset = offset
            return 0
        }
        releaseLastResponse()

        this.readOffset = offset

        response = newResponse(url, offset, false, false)
        lastInputStream = newInputStream(response)
        // 0 when the ranged response succeeded and has a body stream, otherwise -1. readOffset
        // already holds the new position either way.
        return if (response != null && response!!.isSuccessful && lastInputStream != null) 0 else -1
    }

    /**
     * Only sets the field and returns this for chaining; an open stream keeps reading from where
     * it is, and the new value is used when read or a retry next opens a response.
     */
    fun setReadOffset(readOffset: Long): OkHttp {
        this.readOffset = readOffset
        return this
    }
}
