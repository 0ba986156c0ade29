/*
 * Fetches the Emby subtitles for one media source and turns each local file into an external
 * subtitle entry. Only if playId still equals the view model's requestId does it swap them into
 * the view model on the main thread and mark playback as started.
 */
package com.briritec.libplayer

import android.net.Uri
import com.netease.briritec.log.Ln
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.utils.withMain
import com.netease.libclouddisk.request.emby.EmbyMediaSource
import com.netease.libclouddisk.request.emby.EmbyUtils

internal suspend fun fetchSubtitlesAsyncForEmby(
    embySource: BaseEmbySource,
    embyMediaSource: EmbyMediaSource,
    itemId: String,
    playId: Int,
    viewModel: PlayerViewModel
) {
    val subtitles = EmbyUtils.getSubtitles(embySource, embyMediaSource, itemId)
        .map { (metadata, file) ->
            val uri = Uri.parse("file://${file.absolutePath}")
            // The title falls back to the path's last segment, split on either slash; for example,
            // D:\subs\ep1.srt gives ep1.srt.
            val fileName = (metadata.path ?: "").substringAfterLast('/').substringAfterLast('\\')
            IPlayer.ExternalSubtitle(
                metadata.displayTitle.ifBlank { fileName },
                metadata.language,
                uri,
                false,
                false,
            )
        }
    if (playId == viewModel.requestId) {
        withMain {
            viewModel.externalSubtitles.clear()
            viewModel.externalSubtitles.addAll(subtitles)
            viewModel.isStarted = true
            Ln.logDebug("PlayerViewModel", "externalSubtitle fetched ${viewModel.externalSubtitles.size}")
        }
    }
}
