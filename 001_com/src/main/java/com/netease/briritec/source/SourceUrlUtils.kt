/*
 * Helpers that start play-URL resolution on a worker, follow HTTP redirects by hand to find a
 * final URL, build source keys and pass flag bits on to a source's listing calls.
 * recursiveQueryRealUrl is the core. It sends one request with redirects turned off, then either
 * recurses on the Location header or hands a URL to the consumer. It blocks on call.execute, so it
 * has to be called off Android's main thread.
 */
package com.netease.briritec.source

import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.OkDns
import com.netease.briritec.utils.HttpUtils
import com.netease.briritec.utils.OkhttpUtils
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ProgressiveConsumer
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.internal.connection.RealCall

object SourceUrlUtils {

    const val defaultMode = 0

    fun resolveRealUrlAsync(
        mediaFile: MediaFile,
        networkSource: Source?,
        consumer: Consumer<String>,
        url: String
    ) {
        TaskExecutor.execute(PlayUrlResolveTask(mediaFile, networkSource, consumer, url))
    }

    fun notifyPlayUrlResolved(
        mediaFile: MediaFile,
        o: Consumer<ResolutionInfo>
    ) {
    }

    fun recursiveQueryRealUrl(
        source: Source?,
        url: String,
        consumer: Consumer<String>,
        i: Int
    ) {
        val url1 = try {
            url.toHttpUrl()
        } catch (e: IllegalArgumentException) {
            null
        }
        val host = url1?.host
        // An unparseable URL, or a host containing baidu, is passed to the consumer as given,
        // without any request.
        if (url1 == null || host != null && "baidu" in host) {
            consumer.onSuccess(url)
            return
        }
        // Redirects are turned off so each hop's Location can be read and counted here.
        val builder = OkHttpClient.Builder().followRedirects(false)
        if (source is WebDAVSource) {
            val authHandler = source.authHandler
            // Credentials are attached only when scheme, host and port equal the WebDAV server's,
            // so a redirect to another host gets no auth from this handler. The TLS setup follows
            // source.verifyTlsCert.
            if (url1.scheme == source.scheme && url1.host == source.server && url1.port == source.port) builder.authenticator(
                authHandler
            ).addNetworkInterceptor(authHandler)
            if (source.verifyTlsCert) builder.sslSocketFactory(
                OkhttpUtils.sslSocketFactory,
                OkhttpUtils.trustManager
            ) else builder.sslSocketFactory(
                OkhttpUtils.socketFactory,
                OkhttpUtils.trustAllCert
            ).hostnameVerifier(
                TrustAllHostnameVerifier(0)
            )
        }
        val okDns = OkDns
        builder.dns(okDns)
        val okHttpClient = builder.build()

        val request = Request.Builder()
            .header("User-Agent", HttpUtils.getUserAgent()).url(url1).build()

        val call = RealCall(okHttpClient, request, false)
        // execute throws on network failure. That exception goes up to the caller, and the
        // consumer is not called.
        val response = call.execute()
        response.use {
            if (response.isRedirect) {
                val header = response.header("Location")
                // A redirect without a Location header repeats the same URL.
                val str = header ?: url
                val str2 = "recursiveQueryRealUrl: $url"
                Ln.logError("Source", str2)
                val i1 = i + 1
                // The depth counts hops starting from i. Starting at 0, a redirect received at
                // depth 50 gives i1 = 51 and stops here. The Location is then returned without
                // being requested, once toHttpUrl confirms it parses.
                if (i1 > 50) {
                    str.toHttpUrl()
                    consumer.onSuccess(str)
                } else {
                    recursiveQueryRealUrl(source, str, consumer, i1)
                }
            } else {
                val message: String = response.message
                val str3 =
                    "recursiveQueryRealUrl: " + response.code.toString() + " " + message + " " + url
                Ln.logError("Source", str3)
                // Any response that is not a redirect, including an error code, ends the chain
                // with the URL that produced it.
                consumer.onSuccess(url)
            }
        }
    }

    fun sourceKey(source: Source): String {
        return Source.buildUniqueKey(source.type(), source.userId)
    }

    fun queryProgressive(
        source: Source,
        file: MediaFile?,
        consumer: ProgressiveConsumer<List<MediaFile>>,
        l: Long,
        i: Int
    ) {
        var l = l
        // Bit 8 replaces the given time with the current time. For example, i = 9 uses the current
        // time, while i = 6 keeps l.
        if (i and 8 != 0) {
            l = System.currentTimeMillis()
        }
        source.readStream(file, consumer, l)
    }

    fun queryFiles(
        source: Source,
        list: List<MediaFile>,
        i: Int
    ): List<MediaFile> {
        // Bit 2 becomes listFiles' boolean argument: i = 6 passes true, and i = 4 passes false.
        return source.listFiles(list, i and 2 != 0, System.currentTimeMillis())
    }
}
