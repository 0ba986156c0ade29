/*
 * Logs the outcome of a video-info report. A success posts the same WatchRecordUploadedEvent as
 * UploadProgressListener, so subscribers react the same way to both. Failure and error only log;
 * nothing is stored locally.
 */
package com.briritec.libplayer

import com.android.volley.VolleyError
import com.netease.briritec.event.WatchRecordUploadedEvent
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.RecordReportResponse
import org.greenrobot.eventbus.EventBus

class UploadVideoInfoListener : BaseNetworkListener<RecordReportResponse>() {

    override fun onSuccess(response: RecordReportResponse) {
        Ln.logDebug(
            "PlayerViewModel",
            "upload video info success"
        )
        EventBus.getDefault().post(WatchRecordUploadedEvent())
    }

    override fun onFailure(response: FailureResponse<RecordReportResponse>): Boolean {
        Ln.logError("PlayerViewModel", "upload video info failed: $response")
        // Returns true, the opposite of UploadProgressListener.onFailure.
        return true
    }

    override fun onError(error: VolleyError) {
        Ln.logError(
            "PlayerViewModel",
            "upload video info error: ${error.stackTraceToString()}"
        )
    }
}
