/*
 * Logs the remote socket address of the current connection as an OkHttp interceptor, then passes
 * the request on unchanged.
 */
package com.netease.briritec.source

import com.netease.briritec.log.Ln
import okhttp3.Interceptor
import okhttp3.Response
import java.net.Inet6Address

class SocketLoggingInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // connection() is null when no connection is attached, as in OkHttp application
        // interceptors, and an unresolved address also skips logging.
        chain.connection()?.let {
            it.route().socketAddress.let {
                it.address?.let { address ->
                    val sb = StringBuilder("SOCKET: ")
                    val hasSquareBraces = address is Inet6Address
                    if (hasSquareBraces) {
                        sb.append('[')
                    }
                    sb.append(address.hostAddress)
                    if (hasSquareBraces) {
                        sb.append(']')
                    }
                    sb.append(':').append(it.port)

                    val socketName = sb.toString()
                    Ln.logError("WebDAVSource", socketName)
                }
            }
        }
        return chain.proceed(chain.request())
    }
}
