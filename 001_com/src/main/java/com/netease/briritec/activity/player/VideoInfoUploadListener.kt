package com.netease.briritec.activity.player

import com.android.volley.VolleyError
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.core.SimpleResponse

/** Listener of PlayerActivity's video-info upload (size and duration of the playing file); the answer carries no data, so it only logs. */
class VideoInfoUploadListener : BaseNetworkListener<SimpleResponse>() {
    override fun onSuccess(data: SimpleResponse) {
        Ln.d("PlayerActivity", "upload video info success")
    }

    override fun onFailure(response: FailureResponse<SimpleResponse>): Boolean {
        Ln.d("PlayerActivity", "upload video info failed: $response")
        return false
    }

    override fun onError(error: VolleyError) {
        Ln.d("PlayerActivity", "upload video info error: $error")
    }
}
