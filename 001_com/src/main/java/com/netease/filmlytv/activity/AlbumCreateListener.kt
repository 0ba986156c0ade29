/*
 * Handles the network reply to adding an album from the video detail screen. Errors and failure
 * responses are only logged. A successful reply pushes its album ids into the activity's view
 * model and then opens the album dialog on the activity's fragment manager.
 */
package com.netease.filmlytv.activity

import com.android.volley.VolleyError
import com.netease.briritec.dialog.DetailCreateAlbumsDialogFragment
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.CustomMediaServerAlbumsResponse

class AlbumCreateListener(private val activity: EmbyVideoDetailActivity) : BaseNetworkListener<CustomMediaServerAlbumsResponse>() {
    override fun onError(error: VolleyError) {
        Ln.logError(
            "EmbyVideoDetailActivity",
            "add album onError: " + error.stackTraceToString()
        )
        error.printStackTrace()
    }

    override fun onFailure(response: FailureResponse<CustomMediaServerAlbumsResponse>): Boolean {
        Ln.logError(
            "EmbyVideoDetailActivity",
            "add album onFailure: " + response.code + " " + response.message
        )
        return false
    }

    override fun onSuccess(response: CustomMediaServerAlbumsResponse) {
        val data = (response as CustomMediaServerAlbumsResponse).albumIds;
        Ln.logWarning(
            "EmbyVideoDetailActivity",
            "add album onSuccess: $data"
        )
        // An empty id list leaves the earlier pathsData value in place, but the dialog is shown
        // either way.
        if (data.isNotEmpty()) {
            activity.viewModel.pathsData.value = data
        }
        DetailCreateAlbumsDialogFragment().show(activity.supportFragmentManager, null)
    }
}
