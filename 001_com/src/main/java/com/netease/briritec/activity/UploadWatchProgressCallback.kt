/*
 * Handles the outcome of a watch-progress upload. On success it logs and posts a
 * WatchRecordUploadedEvent on the default EventBus, so subscribers can react to the new record.
 * Failures and errors only return or do nothing here.
 */
package com.netease.briritec.activity

import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.UploadWatchProgressResponse
import com.netease.briritec.event.WatchRecordUploadedEvent
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.android.volley.VolleyError
import org.greenrobot.eventbus.EventBus

class UploadWatchProgressCallback : BaseNetworkListener<UploadWatchProgressResponse>() {
    override fun onSuccess(result: UploadWatchProgressResponse) {
        Ln.d("PlayerActivity", "upload watch progress success")
        // A new event carrying no data is posted for each success.
        EventBus.getDefault().post(WatchRecordUploadedEvent())
    }

    /**
     * Returns false for every failure response, whatever its contents.
     */
    override fun onFailure(response: FailureResponse<UploadWatchProgressResponse>): Boolean {
        return false
    }

    /**
     * Volley errors are dropped without logging.
     */
    override fun onError(error: VolleyError) {}
}
