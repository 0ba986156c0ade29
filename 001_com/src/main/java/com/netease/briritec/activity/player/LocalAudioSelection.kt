/*
 * Restores a saved audio-track choice for the current file on an IO coroutine. A key stored for
 * the file is tried first. For a TV series, a key stored under the TMDB id is tried next. A track
 * matches when its composed id and description equal the stored key. The first match found is
 * applied to the player, and if nothing matches the track is left unchanged.
 */
package com.netease.briritec.activity.player

import com.netease.briritec.activity.PlayerActivity
import androidx.lifecycle.lifecycleScope
import com.briritec.libplayer.IPlayer
import com.netease.briritec.AudioSelectedUtils
import com.netease.briritec.log.Ln
import com.netease.briritec.utils.launchIO

/**
 * 处理本地音轨选择
 */
fun PlayerActivity.handleLocalAudioSelection(audioTracks: List<IPlayer.AudioTrack>) {
    lifecycleScope.launchIO {
        val mediaFile = playerViewModel.mediaFile
        // Uses fileId when it is neither null nor blank, otherwise filePath; with no media file at
        // all, the empty string is looked up.
        val fileId = mediaFile?.fileId()?.takeIf { !it.isNullOrBlank() } ?: mediaFile?.filePath() ?: ""
        val dbValue = 
            AudioSelectedUtils.getDbValueByDbId(fileId)
        val tvDbValue = AudioSelectedUtils.getDbValueByDbId(playerViewModel.watchRecordLiveData.value?.tmdbId)
        // Only a mediaType of 3 enables the series-level fallback below.
        val isTvSeries = playerViewModel.watchRecordLiveData.value?.mediaType == 3
        Ln.logWarning(
            "PlayerActivity",
            "handleLocalAudioSelection, dbValue: $dbValue, tvDbValue: $tvDbValue, isTvSeries: $isTvSeries, mediaFile?.fileId(): ${mediaFile?.fileId()}"
        )
        if (!dbValue.isNullOrEmpty()) {
            // 尝试找到完全匹配的轨道
            val matchedTrack = audioTracks.find { track ->
                AudioSelectedUtils.composeKey(track.id, track.desc) == dbValue
            }
            if (matchedTrack != null) {
                Ln.logWarning(
                    "PlayerActivity",
                    "handleLocalAudioSelection, set local fileId: $dbValue"
                )
                player?.setAudioTrack(matchedTrack.id)
                return@launchIO
            }
        }
        // Reached when no file-level key exists or no track matched it; with no match here either,
        // the coroutine ends without touching the player.
        if (isTvSeries && !tvDbValue.isNullOrEmpty()) {
            // 尝试找到完全匹配的轨道
            val matchedTrack = audioTracks.find { track ->
                AudioSelectedUtils.composeKey(track.id, track.desc) == tvDbValue
            }
            if (matchedTrack != null) {
                Ln.logWarning(
                    "PlayerActivity",
                    "handleLocalAudioSelection, set local tmdbId: $tvDbValue"
                )
                player?.setAudioTrack(matchedTrack.id)
                return@launchIO
            }
        }
    }
}
