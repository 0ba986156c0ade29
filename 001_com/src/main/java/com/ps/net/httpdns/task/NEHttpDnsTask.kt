package com.ps.net.httpdns.task

import com.ps.net.httpdns.NEHttpDnsConfig
import com.ps.net.httpdns.api.IHttpDnsTaskCallback
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A task class that resolves domain names using the [NEHttpDnsConfig] dns configuration.
 *
 * @property types An array of DNS record types (e.g., "A", "AAAA") to resolve.
 */
internal class NEHttpDnsTask(
    domain: String,
    private val types: Array<String>,
    private val config: NEHttpDnsConfig,
    callback: IHttpDnsTaskCallback?
) : BaseHttpDnsTask(domain, config, callback) {
    private val cancelled = AtomicBoolean(false)

    /**
     * Cancels the task, marking it as cancelled and notifying the failure reason.
     */
    override fun cancel() {
        cancelled.set(true)
        // Reports code 11; this does nothing if the task already delivered its result.
        fail(11, null)
    }

    /**
     * Executes the HTTP DNS query.
     *
     * Reports failure with code 17 unless an A record is requested.
     */
    override fun run() {
        if (types.contains("A")) {
            // No A-record servers are available to pick from for this provider.
            throw NullPointerException()
        }
        // A type list without "A" ends with code 17, the same code the standard task uses for an
        // empty type list.
        fail(17, null)
    }
}
