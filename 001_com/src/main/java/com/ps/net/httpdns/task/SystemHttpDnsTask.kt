package com.ps.net.httpdns.task

import com.ps.net.httpdns.DnsConfig
import com.ps.net.httpdns.HttpDns
import com.ps.net.httpdns.api.IHttpDnsTaskCallback
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.Dns

/**
 * A task class that performs domain resolution using the system's default DNS.
 *
 * Attempts to resolve a domain via [Dns.SYSTEM] and reports a code based on the presence
 * of valid IP addresses.
 */
internal class SystemHttpDnsTask(
    domain: String,
    config: DnsConfig,
    callback: IHttpDnsTaskCallback?
) : BaseHttpDnsTask(domain, config, callback) {

    private val cancelled = AtomicBoolean(false)

    /**
     * Cancels the task. Marks it as cancelled and invokes the failure callback.
     */
    override fun cancel() {
        cancelled.set(true)
        fail(11, null)
    }

    /**
     * Executes the system DNS resolution.
     *
     * Uses the system default implementation of `lookup` from [Dns.SYSTEM].
     * Reports code 0 if one or more valid IPs are found, otherwise code 12.
     * Catches any throwable to ensure task robustness.
     */
    override fun run() {
        var list: ArrayList<String>
        try {
            // Addresses without a host string are dropped. Any throwable, unknown host included,
            // becomes an empty list and so code 12.
            list = ArrayList(Dns.SYSTEM.lookup(domain).filter {
                null != it.hostAddress
            }.map {
                it.hostAddress
            })
        } catch (t: Throwable) {
            list = ArrayList()
            HttpDns.logger?.logDebug("system_dns lookup failed:${t}")
        }
        // cancel has already reported code 11.
        if (cancelled.get()) {
            return
        }
        if (list.isEmpty()) {
            fail(12, null)
        } else {
            // Only the outcome code leaves this task; the resolved addresses are not passed on.
            fail(0, null)
        }
    }
}
