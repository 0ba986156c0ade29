package com.netease.filmlytv.activity

import com.android.volley.VolleyError
import com.netease.filmlytv.dialog.DetailCreateAlbumsDialogFragment
import com.netease.filmlytv.log.Ln
import com.netease.filmlytv.network.core.BaseNetworkListener
import com.netease.filmlytv.network.core.DataResponse
import com.netease.filmlytv.network.core.FailureResponse
import com.netease.filmlytv.network.request.CustomMediaServerAlbumsResponse

class AlbumCreateListener(private val activity: EmbyVideoDetailActivity) : BaseNetworkListener() {
    /**
     * Request errors are only logged; nothing changes on screen.
     */
    override fun onError(error: VolleyError) {
        Ln.logError(
            "EmbyVideoDetailActivity",
            "add album onError: " + error.stackTraceToString()
        )
        error.printStackTrace()
    }

    override fun onFailure(response: FailureResponse): Boolean {
        Ln.logError(
            "EmbyVideoDetailActivity",
            "add album onFailure: " + response.code + " " + response.message
        )
        return false
    }

    /**
     * The response must be a CustomMediaServerAlbumsResponse, or the cast throws. An empty list
     * keeps the previous album ids, but the dialog is shown anyway.
     */
    override fun onSuccess(response: DataResponse) {
        val data = (response as CustomMediaServerAlbumsResponse).albumIds;
        Ln.logWarning(
            "EmbyVideoDetailActivity",
            "add album onSuccess: $data"
        )
        if (data.isNotEmpty()) {
            activity.viewModel.albumIdsData.value = data
        }
        DetailCreateAlbumsDialogFragment().show(activity.supportFragmentManager, null)
    }
}
