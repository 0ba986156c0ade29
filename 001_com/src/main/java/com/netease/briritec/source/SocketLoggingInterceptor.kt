package com.netease.briritec.source

import com.netease.briritec.log.Ln
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain
import java.net.Inet6Address

/**
 * Logs the remote socket address of the request's connection at error level, then proceeds with
 * the chain.
 */
class SocketLoggingInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val realInterceptorChain = chain as RealInterceptorChain
        // Nothing is logged when there is no connection or no resolved address.
        realInterceptorChain.c()?.let {
            it.e.let {
                it.inetAddress?.let { address ->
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
        return realInterceptorChain.a(realInterceptorChain.e)
    }
}
