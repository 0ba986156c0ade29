/*
 * Loads a movie's detail, preferring a JSON copy named emby_movie_<id> in the detail directory. If
 * a copy is found, its media sources go to updateDownloadInfo, with a DetailKeyCallable run when
 * that finishes. If there is no copy, loadItemDetail fetches the detail from the network, unless
 * cacheOnly is set, in which case the load state becomes an error.
 */
package com.netease.libclouddisk.model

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

class MovieDetailLoader(
    private val item: EmbyItem,
    private val viewModel: EmbyDetailViewModel,
    private val cacheOnly: Boolean
) {
    suspend operator fun invoke() {
        val filename = "emby_movie_${item.id}"

        // Reading and parsing run on the IO dispatcher. Any exception yields null, so a corrupt
        // file takes the same path as a missing one.
        val response = withContext(Dispatchers.IO) {
            try {
                val file = File(VideoDetailStorage.getDetailDir(), filename)
                JsonHelper.fromJsonType(file.readText(), EmbyItemDetailResponse::class.java) as EmbyItemDetailResponse?
            } catch (e: Exception) {
                // A missing file is the normal case before anything is cached, so only other
                // failures print a stack trace.
                if (e !is FileNotFoundException) {
                    e.printStackTrace()
                }
                null
            }
        }

        if (response != null) {
            viewModel.updateDownloadInfo(
                files = response.mediaSources,
                onFinish = DetailKeyCallable(
                    viewModel = viewModel,
                    item = item,
                    response = response,
                    cacheOnly = cacheOnly
                )
            )
        } else {
            if (!cacheOnly) {
                viewModel.loadItemDetail(
                    item.id,
                    successCallback = ItemDetailCallback(item, viewModel),
                    errorCallback = ErrorMessageCallback(true, viewModel)
                )
            } else {
                Ln.logDebug("EmbyDetailViewModel", "cache not found: ${item.name}")
                viewModel.loadStateData.value = LoadState.error(null)
            }
        }
    }
}
