package com.ps.net.httpdns.task

import com.ps.net.httpdns.api.IHttpDnsTaskCallback
import com.ps.net.httpdns.data.HttpDnsReport
import com.ps.net.httpdns.data.HttpDnsResponse

/**
 * Callback handler that processes task results.
 *
 * Notifies all associated task listeners and then forwards the result to the next callback in the
 * chain. Automatically removes the domain's listener list after notification.
 *
 * @property executor The task executor containing shared task-related data.
 * @property domain The domain name associated with the query.
 * @property nextCallback The final callback that receives the result.
 */
internal class QueryOneSequenceCallback(
    private val executor: TaskExecutor,
    private val domain: String,
    private val nextCallback: IHttpDnsTaskCallback
) : IHttpDnsTaskCallback {

    /**
     * Called when the DNS query task completes.
     *
     * This method notifies all registered listeners for the given domain, forwards the result
     * to the next callback, and clears the internal listener list.
     *
     * @param result The result of the DNS query, expected to be a [HttpDnsResponse].
     * @param reports A list of [HttpDnsReport] showing the details of the query process.
     */
    override fun onTaskResult(result: Result<HttpDnsResponse>, reports: List<HttpDnsReport>?) {
        // The domain's listeners are removed under the executor lock, so a list is drained once; a
        // concurrent result for the same domain finds no entry. They are notified outside the
        // lock.
        synchronized(executor.sequenceExecutor) {
            executor.sequenceExecutor.map[domain]?.let {
                executor.sequenceExecutor.map.remove(domain)
                it
            }
        }?.forEach {
            it.onTaskResult(result, reports)
        }
        // Runs after the listeners, even when none were registered.
        nextCallback.onTaskResult(result, reports)
    }
}
