package com.netease.briritec.activity

import androidx.lifecycle.Observer
import com.android.volley.VolleyError
import com.netease.briritec.api.ApiConfig
import com.netease.briritec.database.dao.ScanHistoryRecord
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.GetMediaResultRequest
import com.netease.briritec.network.request.GetMediaResultResponse
import com.netease.briritec.network.request.GetMediaSelectedRequest
import com.netease.briritec.network.request.MediaSelectedResponse

// The callbacks LibrarySettingActivity hands to its views, its requests and its database observer.

/** Retry from the error view asks for the media paths again. */
class LoadingRetryListener(private val activity: LibrarySettingActivity) : () -> Unit {
    override fun invoke() {
        activity.dispatchRequest(
            GetMediaSelectedRequest(0, ApiConfig.Url.mediaPathPullUrl, null, null, CloudDiskListener(activity))
        )
    }
}

/** The account's media paths fill the list; none shows the empty state, a failure the error state. */
class CloudDiskListener(private val activity: LibrarySettingActivity) : BaseNetworkListener<MediaSelectedResponse>() {
    override fun onSuccess(data: MediaSelectedResponse) {
        activity.adapter.setItems(data.list)
        if (data.list.isEmpty()) activity.binding.loadingView.showEmpty() else activity.binding.loadingView.hide()
    }

    override fun onFailure(response: FailureResponse<MediaSelectedResponse>): Boolean {
        activity.binding.loadingView.showError(response.message)
        return false
    }

    override fun onError(error: VolleyError) = activity.binding.loadingView.showError()
}

/** The library's counts from the latest media result; a failure shows 0 for each. */
class ScrapeStateListener(private val activity: LibrarySettingActivity) : BaseNetworkListener<GetMediaResultResponse>() {
    override fun onSuccess(data: GetMediaResultResponse) = LibrarySettingActivity.updateStats(activity, data)

    override fun onFailure(response: FailureResponse<GetMediaResultResponse>): Boolean {
        LibrarySettingActivity.updateStats(activity, null)
        return false
    }

    override fun onError(error: VolleyError) = LibrarySettingActivity.updateStats(activity, null)
}

/** Each newly saved scan record asks for the library's counts again. */
class LatestUpdateHandler(private val activity: LibrarySettingActivity) : Observer<ScanHistoryRecord?> {
    override fun onChanged(value: ScanHistoryRecord?) {
        if (value == null) return
        activity.dispatchRequest(
            GetMediaResultRequest(0, ApiConfig.Url.mediaResultUrl, null, null, ScrapeStateListener(activity))
        )
    }
}
