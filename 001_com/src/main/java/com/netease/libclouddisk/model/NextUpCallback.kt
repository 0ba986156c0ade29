/*
 * Listens for a next-up request for one series. A failure is logged with the series name and
 * reported through onFailure, which takes no arguments. A success is logged and the response is
 * passed unchanged to the next-up success callback.
 */
package com.netease.libclouddisk.model

import com.android.volley.VolleyError
import com.netease.briritec.log.Ln
import com.netease.libclouddisk.request.emby.EmbyRequestListener
import com.netease.libclouddisk.request.emby.EmbyShowsNextUpResponse

class NextUpCallback(
  private val callback: EpisodesDownloadInfoCallback.NextUpSuccessCallback,
  private val seriesName: String,
  private val onFailure: NextUpFailureCallback
) : EmbyRequestListener<EmbyShowsNextUpResponse>() {
  override fun onError(error: VolleyError) {
    Ln.logInfo(
      "EmbyDetailViewModel",
      "failed to nextUp of $seriesName: ${error.stackTraceToString()}"
    )
    onFailure()
  }

  override fun onSuccess(response: EmbyShowsNextUpResponse) {
    Ln.logError(
      "EmbyDetailViewModel",
      "received EmbyShowsNextUpResponse: $response"
    )
    callback(response)
  }
}
