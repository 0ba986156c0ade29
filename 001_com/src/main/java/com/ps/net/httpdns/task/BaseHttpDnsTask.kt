package com.ps.net.httpdns.task

import android.os.SystemClock
import androidx.annotation.WorkerThread
import com.ps.net.httpdns.DnsConfig
import com.ps.net.httpdns.NEHttpDnsConfig
import com.ps.net.httpdns.StandardHttpDnsConfig
import com.ps.net.httpdns.api.IHttpDnsTaskCallback
import com.ps.net.httpdns.data.HttpDnsException
import com.ps.net.httpdns.data.HttpDnsReport

/**
 * Base class for all HttpDNS tasks.
 *
 * Manages network requests to retrieve IP addresses for a given domain.
 * It can handle different HTTP DNS configurations, such as [NEHttpDnsConfig] or [StandardHttpDnsConfig],
 * and fallback to a [SystemHttpDnsTask] if no matching configuration is found.
 *
 * @property domain The domain name to resolve.
 * @property cfg The DNS configuration used for this task.
 * @property callback Callback for task completion or failure.
 */

abstract class BaseHttpDnsTask(
    val domain: String,
    val cfg: DnsConfig,
    protected var callback: IHttpDnsTaskCallback?
) : Runnable {
    /**
     * Captured at construction, not when run starts, so reported durations include any time spent
     * waiting to run. Elapsed realtime keeps wall-clock changes out of the figure.
     */
    protected val startTimeMillis: Long = SystemClock.elapsedRealtime()

    /**
     * Configs that are neither NE nor Standard resolve through the system lookup, which takes no
     * record types.
     */
    companion object {
        /**
         * Factory method that creates a specific task type based on the [DnsConfig] type.
         *
         * @param domain The domain to resolve.
         * @param types List of record types (e.g. A, AAAA) to query for.
         * @param config The DNS configuration to be used.
         * @param callback Callback for task result.
         * @return A [BaseHttpDnsTask] instance suitable for the provided configuration.
         */
        fun create(
            domain: String,
            types: Array<String>,
            config: DnsConfig,
            callback: IHttpDnsTaskCallback?
        ): BaseHttpDnsTask =
            when (config) {
                is NEHttpDnsConfig -> NEHttpDnsTask(domain, types, config, callback)
                is StandardHttpDnsConfig -> StandardHttpDnsTask(domain, types, config, callback)
                else -> SystemHttpDnsTask(domain, config, callback)
            }
    }

    /**
     * Cancels the task. Must be implemented by subclasses.
     */
    abstract fun cancel()

    /**
     * Calls the callback with a failure result.
     *
     * @param code The HTTP DNS error code.
     * @param error Optional error message.
     */
    @WorkerThread
    protected fun fail(
        code: Int,
        error: String?
    ) {
        // Clearing the callback before invoking it means a later fail or success on this instance
        // finds null and reports nothing, so the first outcome wins.
        callback?.let {
            callback = null
            it.onTaskResult(
                Result.failure(HttpDnsException("$code $error")),
                arrayListOf(
                    HttpDnsReport(
                        cfg.name,
                        code,
                        domain,
                        error,
                        SystemClock.elapsedRealtime() - startTimeMillis
                    )
                )
            )
        }
    }
}
