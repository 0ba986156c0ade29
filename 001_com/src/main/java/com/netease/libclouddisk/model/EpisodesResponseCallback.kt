/*
 * Handles the result of an episodes request for one season. On failure it logs the error. It sets
 * an error load state only when no earlier episodes response was given, and picks the message
 * helper that matches the source kind. On success it gathers the media sources of every episode
 * and asks the view model for their download info. When that finishes, it passes both the new and
 * the earlier response to EpisodesDownloadInfoCallback.
 */
package com.netease.libclouddisk.model

import com.android.volley.VolleyError
import com.netease.filmlytv.database.dao.DaoLambdaDispatcher
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.LoadState
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.EmbySource
import com.netease.briritec.source.FnOSSource
import com.netease.briritec.source.JellyfinSource
import com.netease.briritec.source.ZSpaceSource
import com.netease.libclouddisk.request.emby.EmbyEpisodesResponse
import com.netease.libclouddisk.request.emby.EmbyMediaSource
import com.netease.libclouddisk.request.emby.EmbyRequestListener
import com.netease.libclouddisk.request.emby.EmbySeason
import com.netease.libclouddisk.request.emby.EmbyUtils

class EpisodesResponseCallback(
  private val response: EmbyEpisodesResponse?,
  private val viewModel: EmbyDetailViewModel,
  private val season: EmbySeason,
  private val dao: DaoLambdaDispatcher,
  private val source: BaseEmbySource
) : EmbyRequestListener<EmbyEpisodesResponse>() {
  override fun onError(error: VolleyError) {
    Ln.logInfo(
      "EmbyDetailViewModel",
      "failed to get episodes of season $season: ${error.stackTraceToString()}"
    )
    // Only report the failure when no previously loaded episodes exist
    if (response == null) {
      // The when has no else, so it compiles only because BaseEmbySource is sealed with these four
      // subtypes. Only FnOS sources use their own message helper.
      val errorMessage = when (source) {
        is EmbySource -> EmbyUtils.getErrorMessage(error)
        is JellyfinSource -> EmbyUtils.getErrorMessage(error)
        is FnOSSource -> EmbyUtils.getFnOSErrorMessage(error)
        is ZSpaceSource -> EmbyUtils.getErrorMessage(error)
      }
      viewModel.loadStateData.value =
        LoadState.error(errorMessage)
    }
  }

  override fun onSuccess(response: EmbyEpisodesResponse) {
    // Compares the response with the earlier one given at construction; the result is only logged.
    val changed = this.response != response
    Ln.logWarning(
      "EmbyDetailViewModel",
      "received EmbyEpisodesResponse: $changed, ${response.items.isNotEmpty()}"
    )
    // An empty item list skips the download lookup entirely, so no finish callback runs.
    if (response.items.isNotEmpty()) {
      val mediaSources = mutableListOf<EmbyMediaSource>()
      for (item in response.items) {
        mediaSources.addAll(item.mediaSources)
      }
      // Inside onFinish, this.response is the earlier response from the constructor, while
      // response is the new one.
      viewModel.updateDownloadInfo(
        files = mediaSources,
        onFinish = { EpisodesDownloadInfoCallback(viewModel, season, response, this.response, dao)(it) }
      )
    }
  }
}
