/*
 * Group callback built with an expected count of 0, whose all-failed handler inspects the
 * accumulated reports and logs them through HttpDns.logger, joined by HttpDnsReport.joinList.
 */
package com.ps.net.httpdns.task

import com.ps.net.httpdns.HttpDns
import com.ps.net.httpdns.data.HttpDnsException
import com.ps.net.httpdns.data.HttpDnsReport
import com.ps.net.httpdns.data.HttpDnsResponse

/**
 * Callback implementation that extends [GroupUpHttpDnsTaskCallback] to handle domain query responses.
 *
 * Logs the joined reports when all queries fail.
 */
internal class QueryAllCallback protected constructor() : GroupUpHttpDnsTaskCallback(0) {
    override fun onAllFailed(reports: ArrayList<HttpDnsReport>) {
        // The range 20..<29 covers codes 20 through 28; any such report selects the plain
        // all-failed log, otherwise the logged message notes a fallback to system DNS.
        val error = reports.find { (it.code in 20..<29) }
        if (null != error) {
            val e = "all failed:${HttpDnsReport.joinList(reports)}"
            HttpDns.logger?.logError(e)
            Result.failure<HttpDnsResponse>(HttpDnsException(e))
            throw NullPointerException()
        } else {
            HttpDns.logger?.logError("all failed:${HttpDnsReport.joinList(reports)},fallback to system dns")
            throw NullPointerException()
        }
    }

    override fun onSuccess(result: HttpDnsResponse) {
        throw NullPointerException()
    }
}
