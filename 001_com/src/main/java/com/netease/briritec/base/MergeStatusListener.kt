/*
 * Handles each reply to a merge-status poll and turns it into UserManager state and EventBus
 * events. Status 0 stops polling and posts failure only if a merge was flagged. Status 1 sets the
 * merging flag, posting a start event the first time and a progress event after that, and
 * schedules the next poll after the server's waitTime. Status 2 clears the flag, cancels the poll
 * task and posts success. Backend failures and transport errors post failure if merging was
 * flagged, then retry after 10000 ms.
 */
package com.netease.briritec.base

import com.android.volley.VolleyError
import com.netease.briritec.event.LoginMergeFailedEvent
import com.netease.briritec.event.LoginMergeStartEvent
import com.netease.briritec.event.LoginMergeSuccessEvent
import com.netease.briritec.event.LoginMergingEvent
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.MediaMergeStatusResponse
import org.greenrobot.eventbus.EventBus

internal class MergeStatusListener : BaseNetworkListener<MediaMergeStatusResponse>() {

    override fun onSuccess(response: MediaMergeStatusResponse): Unit = with(UserManager) {
        response as MediaMergeStatusResponse
        when (response.status) {
            // merge timed out or does not exist
            0 -> {
                Ln.logDebug("UserManager", "merge timeout/notExist")
                // The flag check keeps a failure event from being posted for a merge that was
                // never announced as started.
                if (merging) {
                    merging = false
                    EventBus.getDefault().post(LoginMergeFailedEvent())
                }
                cancelMergeStatusLoop()
            }
            // merge still running: poll again after the server's wait time
            1 -> {
                if (!merging) {
                    Ln.logError("UserManager", "user data merging...")
                    merging = true
                    EventBus.getDefault().post(LoginMergeStartEvent())
                } else {
                    EventBus.getDefault().post(LoginMergingEvent())
                }
                startMergeStatusLoop(response.waitTime)
            }
            // merge finished
            2 -> {
                Ln.logError("UserManager", "user data merge finished.")
                merging = false
                // The scheduled poll task is cancelled while holding the UserManager monitor.
                synchronized(UserManager) {
                    TaskExecutor.cancel(mergeStatusTask)
                }
                EventBus.getDefault().post(LoginMergeSuccessEvent())
            }
        }
    }

    override fun onFailure(response: FailureResponse<MediaMergeStatusResponse>): Boolean = with(UserManager) {
        if (merging) {
            merging = false
            EventBus.getDefault().post(LoginMergeFailedEvent())
        }
        // A failure does not stop polling. If the retry 10000 ms later returns status 1, merging
        // is false again, so a fresh LoginMergeStartEvent is posted rather than LoginMergingEvent.
        startMergeStatusLoop(10000)
        return false
    }

    override fun onError(error: VolleyError): Unit = with(UserManager) {
        if (merging) {
            merging = false
            EventBus.getDefault().post(LoginMergeFailedEvent())
        }
        startMergeStatusLoop(10000)
    }
}
