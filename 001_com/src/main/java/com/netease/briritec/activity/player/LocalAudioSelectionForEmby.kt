/*
 * Emby counterpart of the local audio-track restore. On an IO coroutine it looks up a saved track
 * key for the media source's file path, then one saved under the season id. It applies the first
 * track whose composed id and description equal a key, and does nothing if there is no Emby
 * playable.
 */
package com.netease.briritec.activity.player

import com.netease.briritec.activity.PlayerActivity
import androidx.lifecycle.lifecycleScope
import com.briritec.libplayer.IPlayer
import com.netease.briritec.AudioSelectedUtils
import com.netease.briritec.log.Ln
import com.netease.briritec.utils.launchIO

fun PlayerActivity.handleLocalAudioSelectionForEmby(audioTracks: List<IPlayer.AudioTrack>) {
    lifecycleScope.launchIO {
        // 获取文件路径
        val embyPlayable = playerViewModel.getEmbyPlayable() ?: return@launchIO
        val fileId = embyPlayable.mediaSource?.filePath() ?: ""
        val dbValue = AudioSelectedUtils.getDbValueByDbId(fileId)
        // The season key prefers itemDetail.seasonId and falls back to season.id; a null id is
        // passed to the lookup when neither exists.
        val tvDbValue = AudioSelectedUtils.getDbValueByDbId(
            playerViewModel.getEmbyPlayable()?.itemDetail?.seasonId ?: playerViewModel.getEmbyPlayable()?.season?.id
        )
        
        // 尝试根据 dbValue 或 tvDbValue 找到匹配的音轨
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
        // Unlike the non-Emby path, this season fallback has no series-type check: it runs
        // whenever a season key exists and the file key gave no match.
        if (!tvDbValue.isNullOrEmpty()) {
            // 尝试找到完全匹配的轨道
            val matchedTrack = audioTracks.find { track ->
                AudioSelectedUtils.composeKey(track.id, track.desc) == tvDbValue
            }
            if (matchedTrack != null) {
                Ln.logWarning(
                    "PlayerActivity",
                    "handleLocalAudioSelection, set local fileId tv: $tvDbValue"
                )
                player?.setAudioTrack(matchedTrack.id)
                return@launchIO
            }
        }
    }
}
