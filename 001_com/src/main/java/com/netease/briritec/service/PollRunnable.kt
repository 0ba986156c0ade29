/*
 * Polls the scrape syncing service for its media result. Each run sends one GetMediaResultRequest,
 * stores the answer on the service and updates the notification, then either ends the sync or
 * schedules the next poll. The service's pollCount, retryCount and mediaResult carry state from
 * one run to the next, so failures add up across polls.
 */
package com.netease.briritec.service

import com.android.volley.VolleyError
import com.netease.briritec.MediaStore
import com.netease.briritec.R
import com.netease.briritec.api.ApiConfig
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.GetMediaResultRequest
import com.netease.briritec.network.request.GetMediaResultResponse
import com.netease.briritec.network.request.addRequest
import com.ps.framework.network.Param

/**
 * The scrape syncing service's result poll (kind 2, the only one): fetches the scrape result,
 * shows it in the notification and polls again until the server's task is done; after
 * [MAX_RETRIES] failed fetches in a row it gives up.
 */
class PollRunnable(private val kind: Int, private val service: ScrapeSyncingService) : Runnable {

    override fun run() {
        // Counts every attempt, including failed ones, and numbers the attempts in the failure
        // log.
        service.pollCount++
        val params = service.mediaResult?.let { arrayOf(Param("t", it.timestamp)) }
        addRequest(
            GetMediaResultRequest(
                0,
                ApiConfig.Url.mediaResultUrl,
                params,
                null,
                object : BaseNetworkListener<GetMediaResultResponse>() {
                    override fun onSuccess(response: GetMediaResultResponse) {
                        // A success resets the failure streak. Two failures, then a success, then
                        // two more failures still keeps polling.
                        service.retryCount = 0
                        onResult(response)
                    }

                    override fun onFailure(response: FailureResponse<GetMediaResultResponse>): Boolean {
                        onFailed("${response.message}(${response.code})")
                        return false
                    }

                    override fun onError(error: VolleyError) {
                        onFailed(error.toString())
                    }
                })
        )
    }

    private fun onResult(response: GetMediaResultResponse) {
        // Without a scrape task, results are reported under id 0.
        val scrapeId = service.scrapeTask?.startTimestamp ?: 0L
        service.mediaResult = response
        service.notificationBuilder.apply {
            setContentText(
                service.getString(
                    R.string.sync_progress_hint2,
                    response.totalFileCount,
                    response.finished,
                    service.uploadErrorCount
                )
            )
            // The bar's maximum is the total file count and its value the finished count, so 40 of
            // 200 shows a fifth full.
            setProgress(response.totalFileCount, response.finished, false)
        }
        service.updateNotification()
        // A finished server task sends the final details to MediaStore and stops the sync.
        // Otherwise the partial result goes out and another poll is scheduled.
        if (response.isTaskDone) {
            MediaStore.onMediaDetails(scrapeId, response)
            service.stopSync("finished", false)
        } else {
            MediaStore.onMediaResult(scrapeId, response, false)
            service.schedulePoll()
        }
    }

    private fun onFailed(message: String) {
        service.retryCount++
        Ln.logWarning("ScrapeSyncingService", "poll(${service.pollCount}) failed: $message, retry ${service.retryCount}")
        // Three failures in a row bring retryCount to 3 and stop the sync. The first two failures
        // each schedule another poll.
        if (service.retryCount >= MAX_RETRIES) {
            service.stopSync("pollFailed", false)
        } else {
            service.schedulePoll()
        }
    }

    companion object {
        private const val MAX_RETRIES = 3
    }
}
