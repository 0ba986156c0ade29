/*
 * Resolves a domain with HTTPS GET queries, first type 1 (A) and then type 28 (AAAA) when dual
 * stack is on, each through a fresh SimpleHttpUrlConnection given a URL on the configured
 * dnsServer and, if any exist, one on a randomly picked server IP. The two parsed replies are
 * merged into one HttpDnsResponse and sent once through the callback, while fail covers every
 * error path. A shared cancelled flag lets cancel stop run between steps.
 */
package com.ps.net.httpdns.task

import android.os.SystemClock
import com.ps.net.httpdns.StandardHttpDnsConfig
import com.ps.net.httpdns.api.IHttpDnsTaskCallback
import com.ps.net.httpdns.data.HttpDnsReport
import com.ps.net.httpdns.data.HttpDnsResponse
import com.ps.net.httpdns.utils.SimpleHttpUrlConnection
import com.ps.net.httpdns.utils.SimpleHttpUrlData
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A task class that performs DNS resolution using the standard HTTP DNS protocol.
 *
 * Queries A records and, when dual stack is enabled, AAAA records, each against the configured
 * server with a randomly chosen fallback server.
 *
 * @property types A list of record types to query.
 */
internal class StandardHttpDnsTask(
    domain: String,
    private val types: Array<String>,
    private val config: StandardHttpDnsConfig,
    callback: IHttpDnsTaskCallback?
) : BaseHttpDnsTask(domain, config, callback) {

    /**
     * Shared with each connection so a cancel can also be seen inside the request; run checks it
     * after each query and returns without reporting.
     */
    private val cancelled = AtomicBoolean(false)
    /**
     * Replaced before the AAAA query, so cancel only closes whichever connection was created last.
     */
    private var connection: SimpleHttpUrlConnection? = null

    /**
     * Cancels the task and closes any ongoing connection.
     */
    override fun cancel() {
        // Setting the flag before fail makes run return silently afterwards, and fail clears the
        // callback, so a later fail or success from run reaches no one.
        cancelled.set(true)
        fail(11, null)
        connection?.let {
            try {
                it.responseStream?.close()
                it.responseStream = null
                it.connection?.disconnect()
                it.connection = null
            } catch (e: Throwable) {
                // No-op.
            }
        }
    }

    /**
     * Executes the HTTP DNS resolution logic.
     *
     * This method sends DNS queries to the configured HTTP DNS servers.
     * Reports success or failure based on the response.
     */
    override fun run() {
        if (cancelled.get()) {
            return
        }
        // With no types nothing is queried; code 17 is the same code used below when no query ran
        // at all.
        if (types.isEmpty()) {
            fail(17, null)
            return
        }

        var a: HttpDnsResponse? = null
        var data: SimpleHttpUrlData? = null
        if (types.contains("A")) {
            val traceId = config.name
            val headers = config.headers
            connection = SimpleHttpUrlConnection(traceId, headers, cancelled)
            val dnsServer = config.dnsServer
            val servers = config.ipV4Server
            val queryUrl = config.queryUrl
            val url1 = buildString {
                append("https://")
                append(dnsServer)
                append(queryUrl)
                append("?name=")
                append(domain)
                append("&type=1")
            }
            // Without configured IPv4 servers url2 stays null and only the dnsServer URL is given
            // to request.
            val ip = if (servers.isEmpty()) null else servers.random()
            val url2 = if (null == ip) {
                null
            } else {
                buildString {
                    append("https://")
                    append(ip)
                    append(queryUrl)
                    append("?name=")
                    append(domain)
                    append("&type=1")
                }
            }
            data = connection?.request(url1, url2, false)
            val bytes = data?.data
            // Code 0 with bytes counts as a usable reply; parseStandard may still return null,
            // which ends in code 13 below.
            if (0 == data?.code && null != bytes) {
                a = HttpDnsResponse.parseStandard(config, domain, bytes)
            }
            if (cancelled.get()) {
                return
            }
        }

        // A code 14 from the A query ends the task here, before any AAAA query is sent.
        if (null != data && 14 == data.code) {
            fail(data.code, data.data)
            return
        }

        var aaaa: HttpDnsResponse? = null
        var data2: SimpleHttpUrlData? = null
        if (types.contains("AAAA")) {
            val dualStack = config.dualStack
            val servers = config.ipV6Server
            val queryUrl = config.queryUrl
            // With dual stack off, AAAA is skipped even when requested, leaving data2 null.
            if (dualStack) {
                val traceId = config.name
                val headers = config.headers
                connection = SimpleHttpUrlConnection(traceId,headers, cancelled)
                val dnsServer = config.dnsServer
                val url1 = buildString {
                    append("https://")
                    append(dnsServer)
                    append(queryUrl)
                    append("?name=")
                    append(domain)
                    append("&type=28")
                }
                val ip = if (servers.isEmpty()) null else servers.random()
                val url2 = if (null == ip) {
                    null
                } else {
                    // IPv6 literals must be bracketed in URLs
                    buildString {
                        append("https://[")
                        append(ip)
                        append("]")
                        append(queryUrl)
                        append("?name=")
                        append(domain)
                        append("&type=28")
                    }
                }
                data2 = connection?.request(url1, url2, false)
                val bytes = data2?.data
                if (0 == data2?.code && null != bytes) {
                    aaaa = HttpDnsResponse.parseStandard(config, domain, bytes)
                }
                if (cancelled.get()) {
                    return
                }
            }
        }
        // Fails only when neither query returned code 0, reporting the A query's code if it ran.
        // Example: types [AAAA] with dual stack off leaves both null, giving fail(17, null).
        if ((null == data2 || 0 != data2.code) && (null == data || 0 != data.code)) {
            fail(data?.code ?: 17, data?.data)
            return
        }
        // The A response object is reused when present, taking IPv4 from a and IPv6 from aaaa, so
        // a reply holding only AAAA data still carries an empty IPv4 list.
        var response = a ?: aaaa
        response?.let { r ->
            r.ipv4 = if (null == a) ArrayList() else a.ipv4
            r.ipv6 = if (null == aaaa) ArrayList() else aaaa.ipv6
        }
        // Reached when a query returned code 0 but no parse produced a response.
        if (null == response) {
            fail(13, data?.data ?: data2?.data)
            return
        }
        // Clearing callback before calling it keeps a later cancel, whose fail checks callback,
        // from reporting a second result.
        callback?.let {
            callback = null
            it.onTaskResult(
                Result.success(response),
                arrayListOf(
                    HttpDnsReport(
                        config.name,
                        0,
                        domain,
                        null,
                        SystemClock.elapsedRealtime() - startTimeMillis
                    )
                )
            )
        }
    }
}
