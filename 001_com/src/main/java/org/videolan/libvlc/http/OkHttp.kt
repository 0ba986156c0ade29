/*
 * Streams a remote resource over HTTP with OkHttp for a caller that drives open, read, seek and
 * close, handing back data in chunks of at most 4096 bytes. A companion cache keeps one
 * OkHttpClient per URL authority, built with the request headers, basic/digest credentials taken
 * from the URL, optional trust-all TLS and request logging. Each instance holds one live response,
 * its body stream and a byte offset. open fetches from the start, read pulls from that stream and
 * reopens it with a Range header at the offset after a lost connection, and seek replaces the
 * stream at a new offset.
 */
package org.videolan.libvlc.http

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
import java.util.logging.Level
import java.util.logging.Logger
import java.util.regex.Pattern
import javax.net.ssl.SSLSession
import javax.net.ssl.X509TrustManager
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.http2.ConnectionShutdownException
import okhttp3.internal.http2.StreamResetException
import org.videolan.libvlc.OkClient.OkOpenResult
import org.videolan.libvlc.VlcNativeLog

@Suppress("unused")
class OkHttp : AbstractHttp() {
    companion object {
        private const val TAG = "OkHttp"
        private const val READ_RETRY_MAX = 5

        /**
         * Cached clients keyed by URI authority, which includes any user info, so
         * "user:pw@host:8080" and "host:8080" get separate clients; if the URL fails to parse, the
         * whole URL is the key.
         */
        private val clientMap: HashMap<String, OkHttpClient> = HashMap()
        /**
         * Copies of the headers each cached client was built with; getClient compares against
         * these to decide whether to rebuild.
         */
        private val clientHeadersMap: HashMap<String, Map<String, String>> = HashMap()

        /**
         * Accepts every hostname; installed as the hostname verifier when trustAll is set.
         */
        fun trustAllHostnames(hostname: String, session: SSLSession) = true

        /**
         * When debug is true the URL is logged with its credentials masked, otherwise it is logged
         * as given; getClient passes whether an authenticator was added.
         */
        @JvmStatic fun logUrl(url: String, debug: Boolean) {
            if (debug) {
                VlcNativeLog.i(TAG, sanitizeUrlCredentials(url))
            } else {
                VlcNativeLog.i(TAG, url)
            }
        }

        /**
         * Returns the cached client for the URL's authority, or builds and caches a new one when
         * none exists, the headers differ, or h2 is true and the cached client still allows
         * HTTP/2.
         */
        fun getClient(
            url: String,
            headers: Map<String, String>?,
            trustAll: Boolean,
            h2: Boolean
        ): OkHttpClient {
            // An empty URL gets a fresh, uncached default client and raises OkHttp's
            // java.util.logging level to FINE.
            if (TextUtils.isEmpty(url)) {
                Logger.getLogger(
                    OkHttpClient::class.java.name
                ).level = Level.FINE
                return OkHttpClient.Builder().build()
            }

            var key = url
            var username: String? = null
            var password: String? = null
            try {
                val uri = URI(url)
                key = uri.authority
                val ui = uri.userInfo
                if (ui != null) {
                    // Splits on the first colon only: "user:pw" gives username "user" and password
                    // "pw", while "user" alone gives an empty password.
                    val args = ui.split(":".toRegex(), 2).toTypedArray()
                    username = args[0]
                    password = if (args.size > 1) args[1] else ""
                }
            } catch (e: URISyntaxException) {
                VlcNativeLog.e(TAG, "getClient: ", e)
            }

            var client = clientMap[key]
            var headerChanged = false

            // With null headers no change is detected, so a cached client keeps whatever headers
            // it was built with.
            if (client != null && headers != null) {
                val old = clientHeadersMap[key]
                if (old == null || old != headers) {
                    VlcNativeLog.w(TAG, "getClient: headers changed for $key, recreating client")
                    headerChanged = true
                }
            }

            if (client == null || headerChanged || (h2 && client.protocols.contains(Protocol.HTTP_2))) {
                val dispatcher = Dispatcher()
                val builder = OkHttpClient.Builder()

                // Captures this call's headers and replaces any same-named header on every request
                // the client sends.
                builder.addInterceptor { chain ->
                    var request = chain.request()
                    if (headers != null) {
                        val builder = request.newBuilder()
                        for ((key, value) in headers) {
                            builder.header(key, value)
                        }
                        request = builder.build()
                    }
                    chain.proceed(request)
                }

                builder.dns(OkDns)

                builder.dispatcher(dispatcher)

                // The expiry simulator is only added in debug builds and stays inactive until
                // enabled.
                if (AppUtils.isDebugBuild()) {
                    builder.addInterceptor(TokenExpirySimulator())
                }

                // Despite the parameter name, h2 restricts the new client to HTTP/1.1; read passes
                // true after a StreamResetException.
                if (h2) {
                    builder.protocols(mutableListOf(Protocol.HTTP_1_1))
                }

                var hasAuthenticator = false
                // Both are set together whenever the URL carries user info, and the handler serves
                // as authenticator and interceptor.
                if (username != null && password != null) {
                    val authenticator = BasicDigestAuthHandler(username, password)
                    builder.authenticator(authenticator)
                    builder.addInterceptor(authenticator)
                    VlcNativeLog.w(TAG, "getClient: add authentication method basic/digest")
                    hasAuthenticator = true
                }

                if (trustAll) {
                    VlcNativeLog.w(TAG, "getClient: trust all certificate, might cause some security issue")
                    try {
                        // If no trust-all SSL context is returned or installing it throws, the
                        // client keeps the default socket factory, but the permissive hostname
                        // verifier below is still set.
                        getTrustAllCertsSslContext()?.let {
                            builder.sslSocketFactory(
                                it.socketFactory,
                                TRUST_ALL_CERTS_TRUST_MANAGER as X509TrustManager
                            )
                        }
                    } catch (e: Throwable) {
                        VlcNativeLog.e(TAG, "getClient: ", e)
                    }
                    builder.hostnameVerifier { hostname, session -> trustAllHostnames(hostname, session) }
                }

                // Added last, so it sees requests after the header, simulator and auth
                // interceptors have run.
                builder.addInterceptor(OkLogInterceptor { message -> logUrl(message, hasAuthenticator) })

                client = builder.build()
                clientMap[key] = client
                if (headers != null) {
                    clientHeadersMap[key] = HashMap(headers)
                }
            }
            return client
        }

        private fun newInputStream(response: Response?): InputStream? {
            return response?.body?.byteStream()
        }

        /**
         * peekBody reads at most 4096 bytes without consuming the body; any failure yields an
         * empty string, so it is only used for log messages.
         */
        private fun getResponseBodyString(response: Response?): String {
            return try {
                response?.peekBody(4096L)?.string().orEmpty()
            } catch (e: Exception) {
                VlcNativeLog.w(TAG, "getResponseBodyString $e")
                ""
            }
        }

        /**
         * Decodes three escapes back to literal characters before sending: "a%28b%29%2A" becomes
         * "a(b)*".
         */
        private fun restoreVLCEncodedUrl(url: String): String {
            return url
                .replace("%28", "(")
                .replace("%29", ")")
                .replace("%2A", "*")
        }

        /**
         * Groups: scheme with "://", user up to the first colon, password up to "@", and the rest
         * of the URL.
         */
        private val URL_PATTERN: Pattern =
            Pattern.compile(
                "^(.*?://)([^:]+):([^@]+)@(.*)$"
            )

        @JvmStatic fun sanitizeUrlCredentials(url: String?): String {
            if (url == null || TextUtils.isEmpty(url)) return url.toString()

            val matcher = URL_PATTERN.matcher(url)
            return if (matcher.find())
                matcher.replaceAll("$1*******@$4")
            else
                url
        }
    }

    private var response: Response? = null
    /**
     * Absolute position of the next byte to read; it also starts the Range header whenever the
     * stream is reopened.
     */
    private var readOffset = 0L
    /**
     * Consecutive read retries; cleared by any successful read and by releaseLastResponse.
     */
    private var readRetryCount = 0
    private var lastInputStream: InputStream? = null

    /**
     * Makes up to two attempts, and a second one only when canPartialRet is true and the first did
     * not succeed; failed non-redirect responses are closed before the next attempt.
     */
    private fun newResponse(
        url: String,
        readOffset: Long,
        canPartialRet: Boolean,
        http1: Boolean
    ): Response? {
        val client = getClient(url, getRequestHeaders(), isTrustAllCerts, http1)
        val builder = Request.Builder()
            .get()
            .url(restoreVLCEncodedUrl(url))

        // A negative offset, as open passes, becomes "bytes=0-", so every request is a range
        // request.
        if (readOffset >= 0) {
            builder.addHeader("Range", "bytes=$readOffset-")
        } else {
            builder.addHeader("Range", "bytes=0-")
        }
        var syncResponse: Response? = null

        // Pause before each attempt; the second attempt waits one second
        for (sleepMs in longArrayOf(0, 1000)) {
            try {
                Thread.sleep(sleepMs)

                syncResponse = client.newCall(builder.build()).execute()
            } catch (e: Throwable) {
                VlcNativeLog.e(TAG, "newResponse: ", e)
            } finally {
                // Runs even after an exception, so a failed response is logged with a peek at its
                // body and closed.
                syncResponse?.run {
                    if (!this.isSuccessful && !this.isRedirect) {
                        VlcNativeLog.e(
                            TAG,
                            "newResponse: failed code = ${this.code}, body = ${
                                getResponseBodyString(
                                    this
                                )
                            }"
                        )
                        try {
                            this.close()
                        } catch (e: Throwable) {
                            VlcNativeLog.e(TAG, "newResponse: close response", e)
                        }
                    }
                }
            }

            // A redirect response is returned at once without retrying.
            syncResponse?.run {
                if (isRedirect) {
                    VlcNativeLog.w(TAG, "newResponse: catch a redirect")
                    return syncResponse
                }
            }

            if (canPartialRet && syncResponse?.isSuccessful != true) {
                continue
            }
            break
        }

        return syncResponse
    }

    /**
     * Closes the stream before the response; fields are cleared even if closing throws, but
     * readOffset is kept.
     */
    private fun releaseLastResponse() {
        try {
            lastInputStream?.close()
            response?.close()
        } catch (e: Throwable) {
            VlcNativeLog.e(TAG, "releaseLastResponse: ", e)
        } finally {
            lastInputStream = null
            response = null
            readRetryCount = 0
        }
    }

    /**
     * Returns 0 on success, -3 when no response was obtained, and -1 for an unsuccessful status or
     * missing body; after a redirect it returns 0 with the final URL.
     */
    override fun open(url: String): OkOpenResult {
        releaseLastResponse()

        response = newResponse(url, -1L, true, false)
        lastInputStream = newInputStream(response)

        response?.let { res ->
            if (res.isSuccessful && lastInputStream != null) {
                val httpRes = HttpResponse.newHttpResponse(res)

                // Seekability, content type and length come from the wrapped response and later
                // guide read and seek.
                canSeek = httpRes.isAcceptRanges
                contentType = httpRes.contentType
                contentLength = httpRes.probeContentLength()

                // OkHttp followed a redirect, so the final request URL is reported to the caller
                // instead of keeping this stream as the result.
                res.priorResponse?.let { prior ->
                    if (prior.isRedirect) {
                        val redirectLocation = res.request.url.toUrl()
                        VlcNativeLog.w(TAG, "okOpen: found a redirect, new url ${sanitizeUrlCredentials(redirectLocation.toString())}")
                        return OkOpenResult(0, redirectLocation.toString())
                    }
                }
            }
        }

        var ret = 0
        if (response == null) {
            ret = -3
        } else {
            response?.let { res ->
                if (!res.isSuccessful || lastInputStream == null) {
                    VlcNativeLog.e(
                        TAG, "okOpen: response code ${res.code}\n${
                            getResponseBodyString(
                                response
                            )
                        }"
                    )
                    ret = -1
                }
            }
        }
        return OkOpenResult(ret, null)
    }

    override fun close(url: String?) {
        releaseLastResponse()
        reset()
    }

    override fun read(url: String): ByteArray {
        var ret = ByteArray(0)

        // Reopens at readOffset only when there is no live stream and the end is not known to be
        // reached; with contentLength 1000 and readOffset 1000 nothing is fetched and an empty
        // array is returned.
        if ((response == null || lastInputStream == null) && (contentLength <= 0 || readOffset != contentLength)) {
            response = newResponse(url, readOffset, false, false)
            lastInputStream = newInputStream(response)
        }

        if (response == null || lastInputStream == null) {
            return ret
        }

        try {
            val bytes = ByteArray(4096)
            // A full 4096-byte read returns the buffer itself, a short read returns a copy of the
            // filled part, and end of stream (-1) or zero bytes return an empty array.
            val bytesRead = lastInputStream!!.read(bytes)

            if (bytesRead > 0) {
                onDownloadSizeChanged(bytesRead.toLong())
                readRetryCount = 0
            }

            if (bytesRead == 4096) {
                readOffset += bytesRead.toLong()
                ret = bytes
            } else if (bytesRead == -1) {
                if (readOffset == contentLength) {
                    VlcNativeLog.i(TAG, "okRead: read EOF")
                } else {
                    VlcNativeLog.w(
                        TAG,
                        "okRead: read incomplete, readOffset = $readOffset, contentLength = $contentLength"
                    )
                }
            } else {
                readOffset += bytesRead.toLong()
                ret = bytes.copyOfRange(0, bytesRead)
            }
        } catch (e: Throwable) {
            VlcNativeLog.e(TAG, "okRead: error ", e)

            // Only connection-level failures are retried, at most READ_RETRY_MAX (5) times in a
            // row, by reopening at the current readOffset; other errors are rethrown as
            // RuntimeException.
            if (readRetryCount < READ_RETRY_MAX
                && (e is SocketException || e is ProtocolException || e is HttpRetryException || e is SocketTimeoutException || e is StreamResetException || e is ConnectionShutdownException || (e is IOException && e.message?.contains(
                    "unexpected end of stream"
                ) == true))
            ) {
                response = newResponse(url, readOffset, false, e is StreamResetException)
                lastInputStream = newInputStream(response)
                readRetryCount++
                VlcNativeLog.w(TAG, "okRead: read retry $readRetryCount")

                // The recursive read uses the fresh stream; a successful byte read resets the
                // retry count, so only unbroken failures count toward the limit.
                ret = read(url)
            } else {
                if (e is RuntimeException) {
                    throw e
                } else {
                    throw RuntimeException("okRead failed: ${e.message}", e)
                }
            }
        }

        return ret
    }

    override fun seek(url: String, offset: Long): Int {
        // Seeking exactly to the end just drops the stream; the next read sees readOffset ==
        // contentLength and returns an empty array without a request.
        if (contentLength == offset) {
            readOffset = offset
            releaseLastResponse()
            return 0
        }

        releaseLastResponse()

        readOffset = offset
        response = newResponse(url, offset, false, false)
        lastInputStream = newInputStream(response)

        // 0 when the new ranged response succeeded with a body stream, otherwise -1.
        return if (response?.isSuccessful == true && lastInputStream != null) {
            0
        } else {
            -1
        }
    }

    /**
     * Sets the offset the next reopen will request from and returns this instance for chaining.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    fun setReadOffset(readOffset: Long): OkHttp {
        this.readOffset = readOffset
        return this
    }
}
