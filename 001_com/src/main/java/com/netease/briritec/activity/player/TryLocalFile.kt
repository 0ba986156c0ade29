/*
 * Finds a locally stored file for the current watch record and, if one exists, hands it to the
 * player. Series records are resolved through the cached series detail by season and episode
 * index, movies through the cached movie's files, and other media types find nothing. Only the
 * result handling runs on the main thread, where onFinish reports success before handleFile
 * receives the file.
 */
package com.netease.briritec.activity.player

import com.netease.briritec.activity.PlayerActivity
import com.netease.briritec.log.Ln
import com.netease.briritec.model.File
import com.netease.briritec.model.MultiVersionSeason
import com.netease.briritec.utils.VideoDetailStorage
import com.netease.briritec.utils.withMain

/**
 * onFinish is crossinline because it is called inside the withMain lambda, where a non-local
 * return is not allowed.
 */
suspend inline fun tryLocalFile(
    activity: PlayerActivity,
    crossinline onFinish: (Boolean) -> Unit
) {
    var localFile: File? = null
    when (activity.playerViewModel.watchRecordLiveData.value?.mediaType) {
        // Series
        3 -> {
            var localSeason: MultiVersionSeason? = null

            val record = activity.playerViewModel.watchRecordLiveData.value
            val tmdbId = record?.tmdbId
            if (record != null && tmdbId != null) {
                val detail = VideoDetailStorage.getSeries(tmdbId)
                for (s in detail?.seasons.orEmpty()) {
                    if (s.index == record.seasonIndex) {
                        localSeason = s
                        break
                    }
                }
                for (version in localSeason?.versions.orEmpty()) {
                    // Only local and local_download versions count, and the first whose matching
                    // episode has a file wins; a cloud version is skipped even if it has the
                    // episode.
                    if (version.driveType != "local" && version.driveType != "local_download") {
                        continue
                    }

                    val episode = version.episodes.find { it.index == record.episodeIndex }
                    localFile = episode?.files?.firstOrNull()
                    if (localFile != null) {
                        break
                    }
                }
            }
        }

        // Movie
        2 -> {
            val tmdbId = activity.playerViewModel.watchRecordLiveData.value?.tmdbId
            if (tmdbId != null) {
                localFile = VideoDetailStorage.getMovie(tmdbId)?.files?.find {
                    it.drivePathInfo.sourceType == "local" || it.drivePathInfo.sourceType == "local_download"
                }
            }
        }

        else -> {}
    }

    withMain {
        if (localFile != null) {
            Ln.logError("PlayerActivity", "try local file: ${localFile.drivePathInfo.toUri()}")
            onFinish(true)

            activity.handleFile(localFile, true)
        } else {
            onFinish(false)
        }
    }
}
