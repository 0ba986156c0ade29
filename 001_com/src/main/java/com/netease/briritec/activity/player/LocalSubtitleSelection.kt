package com.netease.briritec.activity.player

import androidx.lifecycle.lifecycleScope
import com.netease.briritec.SubtitleSelectedUtils
import com.netease.briritec.activity.PlayerActivity
import com.netease.briritec.log.Ln
import com.netease.briritec.utils.launchIO
import com.netease.briritec.utils.withMain

/**
 * Restores the subtitle chosen earlier (SubtitleSelectedUtils, saved by onSubtitleSelected): the value stored for the file
 * first, then for a TV series (mediaType 3) the one stored under its tmdbId. No match leaves the selection unchanged.
 */
fun PlayerActivity.handleLocalSubtitleSelection() {
    val tracks = player?.embeddedSubtitles.orEmpty()
    if (tracks.isEmpty()) return
    lifecycleScope.launchIO {
        val mediaFile = playerViewModel.mediaFile
        val fileId = mediaFile?.fileId()?.takeIf { it.isNotBlank() } ?: mediaFile?.filePath() ?: ""
        val record = playerViewModel.watchRecordLiveData.value
        val dbValue = SubtitleSelectedUtils.getDbValueByDbId(fileId)
            ?: if (record?.mediaType == 3) SubtitleSelectedUtils.getDbValueByDbId(record.tmdbId) else null
        if (dbValue.isNullOrEmpty()) return@launchIO
        val matched = tracks.firstOrNull { track ->
            val external = track.externalSubtitle
            SubtitleSelectedUtils.buildDbValue(track.desc, track.id, external?.uri?.pathSegments?.lastOrNull(), track.isBuiltIn(), external?.ai == true) == dbValue
        } ?: return@launchIO
        Ln.logWarning("PlayerActivity", "handleLocalSubtitleSelection, restore $dbValue")
        withMain {
            player?.selectSubtitle(matched.id)
            updateSubtitleSelection()
        }
    }
}
