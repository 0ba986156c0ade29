/*
 * OkHttp resolver that tries several sources in turn. If a hostname matches a configured CDN regex
 * and the user setting allows it, the CDN optimizer's answer is returned. Otherwise it tries mDNS,
 * then the system resolver, and HttpDns only if the system lookup fails.
 */
package com.netease.briritec.network.core

import com.netease.briritec.utils.CDNDNSOptimizer
import com.netease.briritec.utils.MDNSResolver
import com.netease.briritec.utils.SharedPref
import com.ps.net.httpdns.HttpDns
import java.net.InetAddress
import java.net.UnknownHostException
import okhttp3.Dns

@Suppress("unused")
object OkDns : Dns {

    override fun lookup(hostname: String): List<InetAddress> {
        // containsMatchIn matches anywhere in the hostname, so a pattern needs anchors to match
        // whole names only.
        if (SharedPref.getConfig().cdnDomainOptimizeRegex.any { reg ->
                // hostname match
                reg.toRegex().containsMatchIn(hostname)
            }) {
            // When optimization is switched off, matching hosts fall through to the usual chain
            // below.
            if (SharedPref.getUserSettings().enableCdnDomainOptimize) {
                // CDN DNS Optimize
                return CDNDNSOptimizer.optimizeDns(hostname)
            }
        }
        // MDns
        val resolved = MDNSResolver.lookup(hostname)
        if (resolved.isNotEmpty()) {
            return resolved
        }
        // Only UnknownHostException falls through to HttpDns; other exceptions from the system
        // resolver propagate.
        try {
            return Dns.SYSTEM.lookup(hostname)
        } catch (e: UnknownHostException) {
            // 系统没解析出来, 尝试 httpdns
            val ips: List<InetAddress> = HttpDns.queryDns(hostname, arrayOf("A", "AAAA")).fold(
                onSuccess = { response ->
                    response.getAllIps(response).map { InetAddress.getByName(it) }
                },
                onFailure = {
                    emptyList()
                }
            )
            // When HttpDns also yields nothing, the original system error is rethrown.
            if (ips.isEmpty()) {
                throw e
            } else {
                return ips
            }
        }
    }
}
