/*
 * Handles a confirmation dialog's button: it dismisses the dialog, then dispatches a request to
 * delete the album whose id the activity's view model currently holds, tagged with the album type
 * given at construction.
 */
package com.netease.briritec.activity

import android.content.DialogInterface
import com.netease.briritec.api.ApiConfig
import com.netease.briritec.network.request.DeleteCustomizedAlbumRequest
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import org.json.JSONObject

class AlbumDeleteClickListener(private val activity: AlbumListActivity, private val albumType: String) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        // A null album id does not stop the request; it is sent as an empty string.
        val albumId = activity.viewModel.albumId.value ?: ""
        val callback = ShowMorePopWindowCallback(activity)
        val body = JSONObject().put("album_id", albumId).put("album_type", albumType).toString()
        activity.dispatchRequest(DeleteCustomizedAlbumRequest(
            3,
            ApiConfig.Url.customizedAlbumsUrl,
            null,
            body,
            callback
        ))
        // The click is passed to the auto-track helper only after the request has been dispatched.
        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
    }
}
