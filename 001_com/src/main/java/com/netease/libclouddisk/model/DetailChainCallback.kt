/*
 * Three callbacks feed Emby detail results into an EmbyDetailViewModel. DetailChainCallback gets
 * the offline-cache task map for one item's media sources. It publishes that map and the detail
 * response, then saves the response in a coroutine. ShowDetailCallback takes a show's detail and
 * starts a seasons request, whose result goes through SeasonsResponseCallback to an
 * EmbyDetailCallback. EpisodesDownloadCallback merges episode download tasks into the view model's
 * map and then hands the episodes response to the DAO dispatcher.
 */
package com.netease.libclouddisk.model

import androidx.lifecycle.viewModelScope
import com.netease.briritec.EmbyRequestManager
import com.netease.briritec.activity.EmbyDetailCallback
import com.netease.filmlytv.database.dao.DaoLambdaDispatcher
import com.netease.briritec.download.OfflineCacheTask
import com.netease.briritec.source.EmbyItem
import com.netease.briritec.utils.VideoDetailStorage
import com.netease.libclouddisk.request.emby.EmbyEpisodesResponse
import com.netease.libclouddisk.request.emby.EmbyItemDetailResponse
import com.netease.libclouddisk.request.emby.EmbyMediaSource
import com.netease.libclouddisk.request.emby.EmbySeasonsRequest
import kotlinx.coroutines.launch

class DetailChainCallback(
  private val viewModel: EmbyDetailViewModel,
  private val item: EmbyItem,
  private val response: EmbyItemDetailResponse
) : (HashMap<EmbyMediaSource, OfflineCacheTask>) -> Unit {
  override fun invoke(downloadInfo: HashMap<EmbyMediaSource, OfflineCacheTask>) {
    // Starts from a new empty map so entries left from an earlier item are dropped, then copies
    // the new tasks into it.
    viewModel.downloadTasksData.value = HashMap()
    viewModel.downloadTasksData.value?.putAll(downloadInfo)
    viewModel.detailData.value = response

    // Saving runs in the view model's scope, so it is cancelled with the view model. The key joins
    // a prefix with the item id, so id 42 gives emby_movie_42.
    viewModel.viewModelScope.launch {
      VideoDetailStorage.saveData(
        "emby_movie_" + item.id,
        response
      )
    }
  }
}

class ShowDetailCallback(
  private val viewModel: EmbyDetailViewModel,
  private val item: EmbyItem,
  private val response: EmbyItemDetailResponse?
) : (EmbyItemDetailResponse) -> Unit {
  override fun invoke(detailResp: EmbyItemDetailResponse) {
    val showId = item.id
    val callback = EmbyDetailCallback(detailResp, viewModel, response, item, 1)
    val source = viewModel.sourceData.value
    // With no source set, no seasons request is made and the callback does nothing.
    if (source != null) {
      EmbyRequestManager.addRequest(
        EmbySeasonsRequest(
          source,
          showId,
          SeasonsResponseCallback(callback, showId, viewModel, source)
        )
      )
    }
  }
}

class EpisodesDownloadCallback(
  private val viewModel: EmbyDetailViewModel,
  private val dao: DaoLambdaDispatcher,
  private val response: EmbyEpisodesResponse
) : (HashMap<EmbyMediaSource, OfflineCacheTask>) -> Unit {
  override fun invoke(downloadInfo: HashMap<EmbyMediaSource, OfflineCacheTask>) {
    val downloadTasks = viewModel.downloadTasksData
    // Unlike DetailChainCallback, earlier entries are kept. A map is made only when none exists,
    // and tasks with the same media source overwrite older ones.
    if (downloadTasks.value == null) {
      downloadTasks.value = HashMap()
    }
    downloadTasks.value?.putAll(downloadInfo)
    dao(response)
  }
}
