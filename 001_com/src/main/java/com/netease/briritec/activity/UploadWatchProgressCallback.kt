package com.netease.briritec.activity

import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.UploadWatchProgressResponse
import ea.WatchProgressUploadedEvent
import ga.AppLog
import la.ApiCallback
import q5.ApiError
import qj.EventBus

class UploadWatchProgressCallback : ApiCallback<UploadWatchProgressResponse>() {
    override fun onSuccess(result: UploadWatchProgressResponse) {
        AppLog.d("PlayerActivity", "upload watch progress success")
        // Subscribers on the default bus learn that an upload completed.
        EventBus.getDefault().post(WatchProgressUploadedEvent())
    }

    override fun onFailure(response: FailureResponse): Boolean {
        return false
    }

    /**
     * Errors are dropped silently: nothing is logged or posted.
     */
    override fun onError(error: ApiError) {}
}
