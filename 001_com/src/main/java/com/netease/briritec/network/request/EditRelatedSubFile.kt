/*
 * Holds one file entry from the related-files response, and after matchEpisodes runs, the result
 * of matching its episode number against a list of episodes. matchedState is excluded from JSON
 * and declared in the class body, so it starts as Initial after parsing and takes no part in
 * equals, hashCode or copy.
 */
package com.netease.briritec.network.request

import com.netease.briritec.model.DrivePath
import com.netease.briritec.network.core.DataResponse
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EditRelatedSubFile(
    @Json(name = "filmly_file_id")
    val fileId: String?,
    @Json(name = "drive_path_info")
    val drivePathInfo: DrivePath?,
    @Json(name = "episode_number")
    val episodeNumber: Int?,
) : DataResponse {
    @Json(ignore = true)
    var matchedState: MatchedState = MatchedState.Initial

    /**
     * The entry is valid only when fileId passes ValidateUtils.isNotEmpty and drivePathInfo is
     * non-null and itself valid.
     */
    override fun isValid(): Boolean {
        // Allow missing episode number
        return ValidateUtils.isNotEmpty(fileId) &&
                drivePathInfo?.isValid() == true
    }

    fun matchEpisodes(episodeList: List<EditDetailEpisode>) {
        val episodeNumber = episodeNumber
        matchedState = if (episodeNumber == null) {
            MatchedState.Unchanged
        } else {
            // An episode matches when the number equals its total index or its index within the season
            val episode = episodeList.find {
                it.indexOfTotalEpisode == episodeNumber || it.indexOfSeason == episodeNumber
            }?.copy()
            // find returns the first entry that matches either index. For number 3, an earlier
            // entry with season index 3 and total index 15 is taken as EpisodeOfSeason, even if a
            // later entry has total index 3.
            if (episode == null) {
                MatchedState.Unchanged
            } else if (episode.indexOfTotalEpisode == episodeNumber) {
                MatchedState.EpisodeOfTotal(episode)
            } else {
                MatchedState.EpisodeOfSeason(episode)
            }
        }
    }

    sealed class MatchedState {
        data object Initial : MatchedState()

        data class EpisodeOfTotal(
            val episode: EditDetailEpisode
        ) : MatchedState()

        data class EpisodeOfSeason(
            val episode: EditDetailEpisode
        ) : MatchedState()

        data class Movie(
            val name: String
        ) : MatchedState()

        data object Unchanged : MatchedState()

        data object MoveOther : MatchedState()
    }
}
