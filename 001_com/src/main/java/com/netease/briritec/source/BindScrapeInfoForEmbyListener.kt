/*
 * Receives the result of a request that binds scrape info to a batch of files, each paired with
 * its OfflineCacheTask, and passes it to an optional Consumer<Unit>. On error or failure it gives
 * up when retryCount is below 1, logging and posting reportError through TaskExecutor. Otherwise
 * it runs a DownloadSourceAltRetryTask with the same source, files, consumer and retryCount. On
 * success it logs the request and response and posts reportSuccess.
 */
package com.netease.briritec.source

import com.android.volley.VolleyError
import com.netease.briritec.base.TaskExecutor
import com.netease.briritec.download.OfflineCacheTask
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ConsumerHelper
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.EditResultCommitResponse
import com.netease.briritec.utils.JsonHelper
import java.io.File

internal class BindScrapeInfoForEmbyListener(
    private val files: List<Pair<File, OfflineCacheTask>>,
    private val requestItems: ArrayList<*>,
    private val task: Consumer<Unit>?,
    private val retryCount: Int,
    private val source: DownloadSource
) : BaseNetworkListener<EditResultCommitResponse>() {

    override fun onError(error: VolleyError) {
        // A retryCount of 0 or less reports the error, while 1 or more hands the batch to the
        // retry task.
        if (retryCount < 1) {
            // Only the first 10 paths are logged, so a batch of 25 files shows 10.
            Ln.i(
                "DownloadSource",
                "bind scrape info failed: ${files.take(10).joinToString { it.first.absolutePath }}"
            )
            // A VolleyError has no response code here, so -1 is reported along with its message.
            val task2 = Runnable { ConsumerHelper.reportError(task, -1, error.message) }
            TaskExecutor.post(task2)
            return
        }

        TaskExecutor.execute(
            DownloadSourceAltRetryTask(
                source,
                files,
                task,
                retryCount, 0
            )
        )
    }

    override fun onFailure(response: FailureResponse<EditResultCommitResponse>): Boolean {
        if (retryCount < 1) {
            Ln.i(
                "DownloadSource",
                "bind scrape info failed: ${files.take(10).joinToString { it.first.absolutePath }}"
            )
            val task2 = Runnable { ConsumerHelper.reportError(task, response.code, response.message) }
            TaskExecutor.post(task2)
        } else {
            TaskExecutor.execute(
                DownloadSourceAltRetryTask(
                    source,
                    files,
                    task,
                    retryCount, 0
                )
            )
        }

        // Returns false whether it reported the failure or started a retry.
        return false
    }

    override fun onSuccess(response: EditResultCommitResponse) {
        val result = response as EditResultCommitResponse

        Ln.i(
            "DownloadSource",
            "bind scrape info success: ${files.take(10).joinToString { it.first.absolutePath }}"
        )
        Ln.e("DownloadSource", "bind request: ${JsonHelper.toJsonList(requestItems)}")
        Ln.e("DownloadSource", "bind response: ${JsonHelper.toJson2(result)}")

        val task2 = Runnable { ConsumerHelper.reportSuccess(task, Unit) }
        TaskExecutor.post(task2)
    }
}
