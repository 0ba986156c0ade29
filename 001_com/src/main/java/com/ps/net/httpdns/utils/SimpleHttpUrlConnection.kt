/*
 * Makes one HTTPS GET request through HttpsURLConnection and turns the outcome into a
 * SimpleHttpUrlData code plus text. The shared isCanceled flag is checked before opening, before
 * connecting, before reading the body and after a failure, so another thread can stop the attempt
 * between these steps. A host-resolution failure on queryUrl leads to one retry through ipQueryUrl
 * with SNI verification on. Other failures are sorted into codes by error type. The last
 * connection and response stream are kept in public fields.
 */
package com.ps.net.httpdns.utils

import com.netease.briritec.MultiHostnameVerifier
import com.ps.net.httpdns.HttpDns
import com.ps.net.httpdns.data.HttpDnsResponse
import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.net.UnknownHostException
import java.nio.channels.UnresolvedAddressException
import java.util.concurrent.atomic.AtomicBoolean
import javax.net.ssl.HttpsURLConnection

class SimpleHttpUrlConnection(
    private val url: String,
    private val headers: Map<String, String>?,
    private val isCanceled: AtomicBoolean,
) {
    /**
     * Holds the most recently configured connection. It is reset to null after non-2xx responses
     * and errors, but stays set after a success or a cancellation.
     */
    var connection: HttpsURLConnection? = null
    var responseStream: InputStream? = null

    fun request(
        queryUrl: String,
        ipQueryUrl: String?,
        needSni: Boolean,
    ): SimpleHttpUrlData {
        if (isCanceled.get()) {
            return SimpleHttpUrlData(11, "cancel")
        }
        var conn: HttpsURLConnection? = null
        return try {
            conn = URL(queryUrl).openConnection() as HttpsURLConnection
            conn.connectTimeout = CONNECT_TIME_OUT
            conn.readTimeout = READ_TIME_OUT
            conn.doInput = true
            if (needSni) {
                conn.hostnameVerifier = MultiHostnameVerifier(0)
            }
            headers?.forEach { (key, value) ->
                conn.setRequestProperty(key, value)
            }
            connection = conn
            // A cancel raised during setup stops the request before connect, and the finally block
            // still disconnects.
            if (isCanceled.get()) {
                return SimpleHttpUrlData(11, "cancel")
            }
            conn.connect()

            val responseCode = conn.responseCode
            // Any 2xx status counts as success, so a 204 gives code 0 with an empty body. Any
            // other status gives code 12 with the status text.
            if (responseCode in 200..299) {
                if (isCanceled.get()) {
                    return SimpleHttpUrlData(11, "cancel")
                }
                responseStream = conn.inputStream
                // The body is decoded with the platform default charset, and use closes the stream
                // after reading.
                val content = conn.inputStream.use {
                    String(it.readBytes())
                }
                SimpleHttpUrlData(
                    0,
                    content,
                )
            } else {
                HttpDns.logger?.logError("$url failed responseCode:$responseCode")
                responseStream = null
                connection = null
                return SimpleHttpUrlData(
                    12,
                    "responseCode:$responseCode",
                )
            }
        } catch (e: Throwable) {
            if (isCanceled.get()) {
                return SimpleHttpUrlData(11, "cancel")
            }
            if (ipQueryUrl != null && (
                    e is UnknownHostException ||
                        e is UnresolvedAddressException
                )
            ) {
                HttpDns.logger?.logInfo("system_dns failed, try ip_query->$ipQueryUrl")
                // The retry passes null as ipQueryUrl, so at most one fallback happens, and
                // needSni is forced to true for that fallback URL.
                return request(ipQueryUrl, null, true)
            } else {
                HttpDns.logger?.logError("$url failed $e")
                responseStream = null
                connection = null
                // Order matters here: the isNetworkError check comes before the IOException check,
                // so an error that matches both gives 14, not 15. A throwable that is not an
                // IOException gives 16.
                return if (HttpDnsResponse.isNetworkError(e)) {
                    SimpleHttpUrlData(14, e.toString())
                } else if (e is IOException) {
                    SimpleHttpUrlData(15, e.toString())
                } else {
                    SimpleHttpUrlData(16, e.toString())
                }
            }
        } finally {
            // Runs on every path, including the early cancel returns and after a nested retry has
            // finished its own attempt.
            conn?.disconnect()
        }
    }

    companion object {
        /**
         * Timeouts are in milliseconds: 3 s to connect and 5 s to read.
         */
        private const val CONNECT_TIME_OUT = 3_000
        private const val READ_TIME_OUT = 5_000
    }
}
