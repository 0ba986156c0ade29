package com.netease.briritec.activity.player

import com.android.volley.VolleyError
import com.netease.briritec.activity.PlayerActivity
import com.netease.briritec.log.Ln
import com.netease.briritec.model.SeriesDetail
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse

/** PlayerActivity's series-detail request: the answer becomes the screen's episode list; without it prev/next stay off. */
class SeriesDetailListener(private val activity: PlayerActivity) : BaseNetworkListener<SeriesDetail>() {
    override fun onSuccess(data: SeriesDetail) {
        if (activity.isFinishing || activity.isDestroyed) return
        activity.detail = data
        activity.buildEpisodeList(data)
    }

    override fun onFailure(response: FailureResponse<SeriesDetail>): Boolean {
        Ln.e("PlayerActivity", "series detail failed: $response")
        return false
    }

    override fun onError(error: VolleyError) {
        Ln.e("PlayerActivity", "series detail error: $error")
    }
}
