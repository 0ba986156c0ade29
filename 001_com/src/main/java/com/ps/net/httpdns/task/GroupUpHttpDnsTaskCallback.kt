package com.ps.net.httpdns.task

import com.ps.net.httpdns.api.IHttpDnsTaskCallback
import com.ps.net.httpdns.data.HttpDnsReport
import com.ps.net.httpdns.data.HttpDnsResponse

/**
 * Callback handler that aggregates multiple [HttpDnsResponse] results.
 *
 * Collects success/failure results from multiple asynchronous tasks.
 * If any task succeeds, the `onSuccess` callback is invoked and all others are ignored.
 * If all tasks fail, the `onAllFailed` callback is triggered.
 *
 * @property size The total number of expected task results.
 */
abstract class GroupUpHttpDnsTaskCallback(private val size: Int) : IHttpDnsTaskCallback {
    /**
     * Set once, by the first valid response. Later results are still counted and their reports
     * kept, but they trigger neither onSuccess nor onAllFailed.
     */
    private var fulfilled = false
    private var count = 0
    /**
     * A list of all [HttpDnsReport] objects accumulated during callback aggregation.
     */
    protected val reports = ArrayList<HttpDnsReport>()

    /**
     * Called when a task completes.
     *
     * Aggregates reports and determines whether to invoke `onSuccess` or `onAllFailed`.
     *
     * @param result The result of the task, expected to be a [HttpDnsResponse].
     * @param reportList List of associated [HttpDnsReport] objects.
     */
    override fun onTaskResult(result: Result<HttpDnsResponse>, reportList: List<HttpDnsReport>?) {
        val response = result.getOrNull()
        var isSuccess: Boolean
        var isCompleted: Boolean
        synchronized(this) {
            ++count
            if (reportList != null) {
                reports.addAll(reportList)
            }
            val isValidResult = !fulfilled && response?.isValid() == true
            // All-failed fires only on the size-th result with no valid one seen. With size 3, the
            // third failure triggers it; if the second result was valid, the third triggers
            // nothing.
            isCompleted = !fulfilled && !isValidResult && count == size
            isSuccess = isValidResult
            if (isValidResult) {
                fulfilled = true
            }
        }
        // Subclass hooks run outside the lock, so they do not hold this monitor while cancelling
        // tasks that call back into this method.
        if (isSuccess && response != null) {
            onSuccess(response)
        }
        if (isCompleted) {
            // Receives the shared report list itself, not a copy.
            onAllFailed(reports)
        }
    }

    /**
     * Invoked if all tasks fail.
     *
     * @param reports The list of reports from the failed tasks.
     */
    protected abstract fun onAllFailed(reports: ArrayList<HttpDnsReport>)

    /**
     * Invoked when a successful response is received.
     *
     * @param result The successful [HttpDnsResponse].
     */
    protected abstract fun onSuccess(result: HttpDnsResponse)
}
