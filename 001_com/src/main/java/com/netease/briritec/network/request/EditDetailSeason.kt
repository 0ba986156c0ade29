/*
 * Holds one season's TMDB id, name, episode count and season number as read from JSON, and checks
 * them through the isValid method that DataResponse requires.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.DataResponse
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EditDetailSeason(
    @Json(name = "tmdb_id")
    val tmdbId: String,
    @Json(name = "name")
    val name: String,
    @Json(name = "episode_count")
    val episodeCount: Int,
    @Json(name = "season_number")
    val seasonNumber: Int
): DataResponse {
    /**
     * Zero is accepted for both counts and only negative values fail; tmdbId and name must also
     * pass ValidateUtils.allNotEmpty.
     */
    override fun isValid(): Boolean {
        if (!ValidateUtils.allNotEmpty(tmdbId, name)) return false
        if (seasonNumber < 0) return false
        if (episodeCount < 0) return false
        return true
    }
}
