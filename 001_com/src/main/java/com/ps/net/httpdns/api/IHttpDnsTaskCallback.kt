/*
 * Receives a task's Result together with reports that may be null; the annotation marks the call
 * as made on a worker thread, not the main thread.
 */
package com.ps.net.httpdns.api

import androidx.annotation.WorkerThread
import com.ps.net.httpdns.data.HttpDnsReport
import com.ps.net.httpdns.data.HttpDnsResponse

interface IHttpDnsTaskCallback {
  @WorkerThread
  fun onTaskResult(result: Result<HttpDnsResponse>, reports: List<HttpDnsReport>?)
}
