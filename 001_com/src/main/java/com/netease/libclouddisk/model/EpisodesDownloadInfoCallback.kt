/*
 * Two function objects feed loaded Emby data into EmbyDetailViewModel.
 * EpisodesDownloadInfoCallback merges one season's task map into downloadTasksData and stores its
 * episodes in episodesCache. It passes the episodes to the dispatcher when they changed. Once
 * detail and seasons are loaded, it attaches them to the matching season and launches
 * SaveEpisodeDetailLambda. NextUpSuccessCallback selects the season and episode named by a next-up
 * reply, records them on oldValue, and publishes oldValue and the seasons when the current detail
 * is missing or differs.
 */
package com.netease.libclouddisk.model

import androidx.lifecycle.viewModelScope
import com.netease.filmlytv.database.dao.DaoLambdaDispatcher
import com.netease.briritec.download.OfflineCacheTask
import com.netease.briritec.log.Ln
import com.netease.briritec.source.EmbyItem
import com.netease.libclouddisk.request.emby.EmbyEpisodesResponse
import com.netease.libclouddisk.request.emby.EmbyItemDetailResponse
import com.netease.libclouddisk.request.emby.EmbyMediaSource
import com.netease.libclouddisk.request.emby.EmbySeason
import com.netease.libclouddisk.request.emby.EmbySeasonsResponse
import com.netease.libclouddisk.request.emby.EmbyShowsNextUpResponse
import kotlinx.coroutines.launch

class EpisodesDownloadInfoCallback(val viewModel: EmbyDetailViewModel, val season: EmbySeason, val episodes: EmbyEpisodesResponse, val cachedEpisodes: EmbyEpisodesResponse?, val dispatcher: DaoLambdaDispatcher) : ((Any?) -> Any?) {
    override fun invoke(p1: Any?): Any? {
        val seasonId = season.id
        val response = episodes
        // Any argument other than updateDownloadInfo's task map throws ClassCastException here.
        val tasks = p1 as HashMap<EmbyMediaSource, OfflineCacheTask>
        // Creates an empty map first so putAll below has a target; without it the safe call would
        // skip the tasks silently.
        if (viewModel.downloadTasksData.value == null) {
            viewModel.downloadTasksData.value = hashMapOf()
        }
        viewModel.downloadTasksData.value?.putAll(tasks)
        viewModel.episodesCache.put(seasonId, response)
        // The comparison uses equals; a null cachedEpisodes always differs, so the dispatcher runs
        // on every first load.
        if (cachedEpisodes != response) {
            dispatcher(response)
        }
        val detail = viewModel.detailData.value ?: return Unit
        val seasonsData = viewModel.seasonsData.value
        if (seasonsData != null) {
            val series =
                seasonsData.items.find { it.id == seasonId }
            if (series != null) {
                series.cacheEpisodes = response
                detail.cacheSeasons = seasonsData
                Ln.logWarning(
                    "EmbyDetailViewModel",
                    "requestEpisodes, cache series ${series.seriesName}, episode count: ${response.totalRecordCount}"
                )
                // The job runs in viewModelScope, so it is cancelled when the view model is
                // cleared.
                viewModel.viewModelScope.launch {
                    SaveEpisodeDetailLambda(detail)()
                }
            }
        }
        return Unit
    }


    class NextUpSuccessCallback(
        val detail: EmbyItemDetailResponse?,
        val oldValue: EmbyItemDetailResponse,
        val item: EmbyItem,
        val viewModel: EmbyDetailViewModel,
        val seasons: EmbySeasonsResponse
    ) : (Any?) -> Any? {
        override fun invoke(p1: Any?) {
            val seasonsResponse = seasons
            // Any other argument type throws ClassCastException; only the first item is used, and
            // an empty list skips the selection entirely.
            val nextUp = (p1 as EmbyShowsNextUpResponse).items.firstOrNull()
            if (nextUp != null) {
                val id = nextUp.episodeId
                viewModel.nextUpData.value = nextUp
                val first =
                    seasonsResponse.items.firstOrNull { it.id == nextUp.seasonId }
                // When the next-up season is not in seasons, nextUpData is still set but the
                // selected season and episode stay unchanged.
                if (first != null) {
                    Ln.logWarning("EmbyDetailViewModel", "nextUp = ${first.name}")
                    viewModel.seasonData.value = first
                    viewModel.selectedIdData.value = id
                    oldValue.cacheNextUpSeason = first
                    oldValue.cacheNextUpEpisodeId = id
                }
            }
            Ln.logWarning(
                "EmbyDetailViewModel",
                "requestSeries, ${detail == null}, ${detail != oldValue}"
            )
            // This runs whether or not a next-up item was found; when detail equals oldValue
            // nothing is republished, though oldValue's next-up fields may already have been set
            // above.
            if (detail == null || !detail.equals(oldValue)) {
                item.detail = oldValue
                viewModel.detailData.value = oldValue
                viewModel.seasonsData.value = seasonsResponse
            }
        }
    }
}
