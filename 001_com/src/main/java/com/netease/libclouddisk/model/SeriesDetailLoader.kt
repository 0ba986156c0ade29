/*
 * Loads a series' detail, first from a JSON file named emby_series_<id> in the detail directory
 * and then from the server. A cached copy restores the next-up season and the selected episode. If
 * that copy also holds seasons, it fills the item and the detail and season LiveData at once, then
 * refreshes from the server. Without cached seasons, the code falls back to a plain network load,
 * or to an error state when cacheOnly is set.
 */
package com.netease.libclouddisk.model

import com.netease.filmlytv.database.dao.DaoLambdaDispatcher
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.LoadState
import com.netease.briritec.source.EmbyItem
import com.netease.briritec.utils.JsonHelper
import com.netease.briritec.utils.VideoDetailStorage
import com.netease.libclouddisk.request.emby.EmbyItemDetailResponse
import java.io.File
import java.io.FileNotFoundException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SeriesDetailLoader(
    private val item: EmbyItem,
    private val viewModel: EmbyDetailViewModel,
    private val cacheOnly: Boolean
) {
    suspend operator fun invoke() {

        val fileName = "emby_series_${item.id}"

        // This is the same read as in the movie loader: it runs on the IO dispatcher, and an
        // absent file, a parse failure or any other exception all become null.
        val seasonResponse = withContext(Dispatchers.IO) {
            try {
                val file = File(VideoDetailStorage.getDetailDir(), fileName)
                JsonHelper.fromJsonType(file.readText(), EmbyItemDetailResponse::class.java) as EmbyItemDetailResponse?
            } catch (e: Exception) {
                if (e !is FileNotFoundException) {
                    e.printStackTrace()
                }
                null
            }
        }

        if (seasonResponse != null) {
            Ln.logWarning(
                "EmbyDetailViewModel",
                "request, cacheItemDetail: ${seasonResponse.id}, ${seasonResponse.name}"
            )
            // These values are applied even when cacheSeasons is null and control falls through to
            // the uncached load below.
            seasonResponse.cacheNextUpSeason?.let {
                viewModel.seasonData.value = it
            }
            seasonResponse.cacheNextUpEpisodeId?.let {
                viewModel.selectedIdData.value = it
            }

            val seasons = seasonResponse.cacheSeasons
            if (seasons != null) {
                with(viewModel) {
                    Ln.logWarning(
                        "EmbyDetailViewModel",
                        "request, cacheSeasons: ${seasons.items.size}"
                    )
                    item.detail = seasonResponse
                    detailData.value = seasonResponse
                    seasonsData.value = seasons

                    // Cached seasons are shown first, then refreshed from the server
                    if (!cacheOnly) {
                        // Both handlers receive the cached response here, while the uncached path
                        // below passes null to each.
                        loadItemDetail(
                            id = item.id,
                            successCallback = ShowDetailCallback(
                                viewModel = this@with,
                                item = item,
                                response = seasonResponse
                            ),
                            errorCallback = DaoLambdaDispatcher(seasonResponse, 27, this@with)
                        )
                    }
                }
                // Returning here skips the fallback load below, which would otherwise request the
                // same detail a second time.
                return
            }
        }

        // This is reached when there is no cache file, or when the cached copy has no seasons.
        if (!cacheOnly) {
            viewModel.loadItemDetail(
                id = item.id,
                successCallback = ShowDetailCallback(
                    viewModel = viewModel,
                    item = item,
                    response = null
                ),
                errorCallback = DaoLambdaDispatcher(null, 27, viewModel)
            )
        } else {
            Ln.logDebug("EmbyDetailViewModel", "cache not found: ${item.name}")
            viewModel.loadStateData.value = LoadState.error(null)
        }
    }
}
