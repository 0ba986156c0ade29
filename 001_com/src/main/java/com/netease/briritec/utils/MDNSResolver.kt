/*
 * Resolves hostnames ending in .local to IPv4 addresses through an A-record query sent to the DNS
 * helper's mDNS address; null and any other hostname give an empty list.
 */
package com.netease.briritec.utils

import android.os.Looper
import com.netease.filmly.dns.DNS
import com.netease.briritec.log.Ln
import io.netty.handler.codec.dns.DnsRecordType
import java.net.InetAddress

object MDNSResolver {
    fun lookup(hostname: String?): List<InetAddress> {
        // A call from the main thread is only logged, not refused.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            Ln.logDebug("MDNSResolver", "lookup from UI thread, is it really you want?")
        }
        var addresses: List<InetAddress> = emptyList()
        if (hostname != null && hostname.endsWith(".local")) {
            val result = DNS.query(hostname, DnsRecordType.A, DNS.mdnsAddress);
            val value = result.second as DNS.RecordValue
            addresses = value.addresses
            Ln.logDebug("MDNSResolver", "lookup for " + hostname + " -> " + addresses.toTypedArray().contentToString())
        }
        return addresses
    }
}
