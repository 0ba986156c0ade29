/*
 * Receives the result of a request that binds scrape info to files, each paired with a MediaFile
 * and a DownloadSource.VideoInfo, and passes it to an optional Consumer<Unit>. Errors and failures
 * end the attempt when retryCount is below 1, logging and posting reportError through
 * TaskExecutor. Otherwise a DownloadSourceRetryTask runs with the same source, files, consumer and
 * retryCount, plus a literal 0. On success it logs up to 10 file paths and posts reportSuccess.
 */
package com.netease.briritec.source

import com.android.volley.VolleyError
import com.netease.briritec.base.TaskExecutor
import com.netease.libclouddisk.Consumer
import com.netease.libclouddisk.ConsumerHelper
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.EditResultCommitResponse
import java.io.File

internal class BindScrapeInfoListener(
    private val files: List<Pair<File, Pair<MediaFile, DownloadSource.VideoInfo>>>,
    private val task: Consumer<Unit>?,
    private val retryCount: Int,
    private val source: DownloadSource
) : BaseNetworkListener<EditResultCommitResponse>() {

    override fun onError(error: VolleyError) {
        // A retryCount of 0 or a negative value stops here, while a count of 2, for example, goes
        // on to the retry task.
        if (retryCount < 1) {
            Ln.i(
                "DownloadSource",
                "bind scrape info failed: ${files.take(10).joinToString { it.first.absolutePath }}"
            )
            val task2 = Runnable { ConsumerHelper.reportError(task, -1, error.message) }
            TaskExecutor.post(task2)
            return
        }

        TaskExecutor.execute(
            DownloadSourceRetryTask(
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
            // The failure's own code and message are forwarded, unlike onError, which reports -1.
            val task2 = Runnable { ConsumerHelper.reportError(task, response.code, response.message) }
            TaskExecutor.post(task2)
        } else {
            TaskExecutor.execute(
                DownloadSourceRetryTask(
                    source,
                    files,
                    task,
                    retryCount, 0
                )
            )
        }

        return false
    }

    override fun onSuccess(response: EditResultCommitResponse) {
        response as EditResultCommitResponse

        Ln.i(
            "DownloadSource",
            "bind scrape info success: ${files.take(10).joinToString { it.first.absolutePath }}"
        )

        // The result is posted through TaskExecutor rather than reported directly from this
        // callback.
        val task2 = Runnable { ConsumerHelper.reportSuccess(task, Unit) }
        TaskExecutor.post(task2)
    }
}
