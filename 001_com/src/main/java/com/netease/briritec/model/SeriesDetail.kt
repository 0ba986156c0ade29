/*
 * Holds a parcelable, Moshi-mapped series with its seasons and picks the season and episode to
 * resume. isValid prunes seasons before checking, and the resume helpers fall back to the first
 * season or episode when the stored index matches none.
 */
package com.netease.briritec.model

import com.ps.framework.network.Validatable
import android.os.Parcelable
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.DataResponse
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
open class SeriesDetail(
    @Json(name = "id")
    var id: String,
    @Json(name = "poster_image")
    var posterImage: String? = null,
    @Json(name = "tmdb_id")
    var tmdbId: String? = null,
    @Json(name = "name")
    var name: String,
    @Json(name = "last_played_season")
    var lastPlayedSeason: Int = 1,
    @Json(name = "seasons")
    var seasons: List<Season> = mutableListOf(),
    @Json(name = "background_image")
    var backgroundImage: String? = null,
    @Json(name = "type")
    var type: List<String> = mutableListOf(),
    @Json(name = "total_episodes")
    var totalEpisode: Int = 0,
    @Json(name = "only_one_season")
    var onlyOneSeason: Boolean = false
) : DataResponse, IDetail, Parcelable {

    /**
     * Reassigns seasons, so calling it changes the object; returns false when id or name fails
     * allNotEmpty or no season is left after pruning.
     */
    override fun isValid(): Boolean {
        seasons = ValidateUtils.removeInvalid("invalid season: ", seasons as MutableList<Validatable?>?) as List<Season>
        return ValidateUtils.allNotEmpty(id, name) &&
            seasons.isNotEmpty()
    }

    /**
     * Matches lastPlayedSeason against Season.index, then that season's lastPlayedEpisode against
     * Episode.index. Example: lastPlayedSeason 3 with seasons indexed 1 and 2 falls back to season
     * 1; the result is null only when there are no seasons or the chosen one has no episodes.
     */
    fun lastPlayedOrFirstEpisode(): Episode? {
        val lastPlayedSeason = seasons.find {
            it.index == this.lastPlayedSeason
        } ?: seasons.firstOrNull()

        val lastPlayedEpisode = if (lastPlayedSeason != null) {
            lastPlayedSeason.episodes.find {
                it.index == lastPlayedSeason.lastPlayedEpisode
            } ?: lastPlayedSeason.episodes.firstOrNull()
        } else {
            null
        }
        Ln.logError(TAG, "lastPlayedEpisode =" + lastPlayedEpisode)
        return lastPlayedEpisode
    }

    fun lastPlayedOrFirstSeason(): Season? {
        val lastPlayedSeason = seasons.find {
            it.index == this.lastPlayedSeason
        } ?: seasons.firstOrNull()
        Ln.logError(TAG,"lastPlayedSeason: name=${lastPlayedSeason?.name} " +
                "tmdbId=${lastPlayedSeason?.tmdbId} episodes=${lastPlayedSeason?.episodes?.size}")
        return lastPlayedSeason
    }

    /**
     * Counts the episodes in the loaded season lists, e.g. 10 and 8 give 18, which can differ from
     * the totalEpisode field; gives 0 when seasons is empty.
     */
    fun totalEpisodes(): Int {
        return seasons.fold(0) { acc, season ->
            acc + season.episodes.size
        }
    }

    companion object {
        const val TAG = "SeriesDetail"
    }
}
