/*
 * Runs the feedback SDK's HTTP calls over HttpURLConnection. request passes the method, URL,
 * headers and an optional body stream to executeRequest, with both timeouts fixed. openConnection
 * sets up a connection from the same kind of settings.
 */
package com.velrezo.feedback

import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * The feedback SDK's HTTP calls: one request, its whole answer read into a [Response]
 * (see [executeRequest]).
 */
object Requests {
    enum class Method { GET, POST }

    /**
     * 15,000 ms each; request passes them as both the connect and the read timeout.
     */
    private const val CONNECT_TIMEOUT_MILLIS = 15_000
    private const val READ_TIMEOUT_MILLIS = 15_000

    suspend fun request(
        method: Method,
        url: String,
        headers: Map<String, String>,
        bodyStream: InputStream?
    ): Response = executeRequest(url, method, headers, bodyStream, CONNECT_TIMEOUT_MILLIS, READ_TIMEOUT_MILLIS)

    fun openConnection(
        method: Method,
        url: String,
        headers: Map<String, String>,
        hasBody: Boolean,
        connectionTimeoutMillis: Int,
        readTimeoutMillis: Int
    ): HttpURLConnection = (URL(url).openConnection() as HttpURLConnection).apply {
        requestMethod = method.name
        connectTimeout = connectionTimeoutMillis
        readTimeout = readTimeoutMillis
        instanceFollowRedirects = true
        doInput = true
        doOutput = hasBody
        // setRequestProperty replaces an earlier value under the same key, so each header ends up
        // with one value.
        headers.forEach { (key, value) -> setRequestProperty(key, value) }
    }
}
