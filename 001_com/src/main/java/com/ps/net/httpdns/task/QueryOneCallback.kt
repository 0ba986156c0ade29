package com.ps.net.httpdns.task

import com.ps.net.httpdns.data.HttpDnsException
import com.ps.net.httpdns.data.HttpDnsReport
import com.ps.net.httpdns.data.HttpDnsResponse

/**
 * Callback for handling a single HTTP DNS query result.
 *
 * This callback expects exactly one result from a list of HTTP DNS tasks. If the result is
 * successful, it cancels all other ongoing tasks. If all tasks fail, it returns the failure with
 * accumulated reports.
 *
 * Extends [GroupUpHttpDnsTaskCallback] for group-aware result aggregation.
 */
internal class QueryOneCallback(
    private val tasks: ArrayList<BaseHttpDnsTask>,
    private val sequenceCallback: QueryOneSequenceCallback,
    size: Int
) : GroupUpHttpDnsTaskCallback(size) {

    /**
     * Invoked when all tasks fail.
     *
     * Combines all [HttpDnsReport] errors into an [HttpDnsException] and returns it via the
     * sequence callback.
     *
     * @param reports List of [HttpDnsReport] containing failure details.
     */
    override fun onAllFailed(reports: ArrayList<HttpDnsReport>) {
        // The joined reports form the exception message, and the list itself is forwarded too.
        val error = HttpDnsReport.joinList(reports)
        sequenceCallback.onTaskResult(
            Result.failure<HttpDnsResponse>(HttpDnsException(error)), reports
        )
    }

    /**
     * Invoked when one of the tasks succeeds.
     *
     * Cancels all other running tasks and returns the first successful response.
     *
     * @param result The [HttpDnsResponse] from the successful task.
     */
    override fun onSuccess(result: HttpDnsResponse) {
        // The winner is cancelled too. Its callback was already cleared, so its fail does nothing;
        // the others report 11 back here and are ignored once fulfilled.
        tasks.forEach { it.cancel() }
        // Reports are not forwarded on success.
        sequenceCallback.onTaskResult(Result.success(result), null)
    }
}
