/*
 * Listens for a seasons request for one show. A failure is logged and becomes an error load state
 * on the view model, with the message chosen by the kind of source. A success is logged and the
 * seasons response goes to the EmbyDetailCallback that ShowDetailCallback built.
 */
package com.netease.libclouddisk.model

import com.android.volley.VolleyError
import com.netease.briritec.activity.EmbyDetailCallback
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.LoadState
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.EmbySource
import com.netease.briritec.source.FnOSSource
import com.netease.briritec.source.JellyfinSource
import com.netease.briritec.source.ZSpaceSource
import com.netease.libclouddisk.request.emby.EmbyRequestListener
import com.netease.libclouddisk.request.emby.EmbySeasonsResponse
import com.netease.libclouddisk.request.emby.EmbyUtils

class SeasonsResponseCallback(
  private val callback: EmbyDetailCallback,
  private val showId: String,
  private val viewModel: EmbyDetailViewModel,
  private val source: BaseEmbySource
) : EmbyRequestListener<EmbySeasonsResponse>() {
  override fun onError(error: VolleyError) {
    Ln.logInfo(
      "EmbyDetailViewModel",
      "failed to get seasonDetail of $showId: ${error.stackTraceToString()}"
    )
    // The when has no else, so it must cover every BaseEmbySource subtype. Only FnOS sources use
    // their own message helper.
    val errorMessage = when (source) {
      is EmbySource -> EmbyUtils.getErrorMessage(error)
      is JellyfinSource -> EmbyUtils.getErrorMessage(error)
      is FnOSSource -> EmbyUtils.getFnOSErrorMessage(error)
      is ZSpaceSource -> EmbyUtils.getErrorMessage(error)
    }
    // Unlike the episodes listener, this sets the error state on every failure, even if earlier
    // data exists.
    viewModel.loadStateData.value =
      LoadState.error(errorMessage)
  }

  override fun onSuccess(response: EmbySeasonsResponse) {
    Ln.logError(
      "EmbyDetailViewModel",
      "received EmbySeasonsResponse: $response"
    )
    callback(response)
  }
}
