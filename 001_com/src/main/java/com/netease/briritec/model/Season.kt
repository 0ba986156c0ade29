/*
 * Holds one season of a show as decoded from JSON by Moshi, carrying its crew and episodes and
 * passed between Android components as a Parcelable. isValid prunes the crew and episode lists in
 * place before checking required fields, so lastPlayedEpisode reads whatever list an earlier
 * isValid call left.
 */
package com.netease.briritec.model

import com.ps.framework.network.Validatable
import android.os.Parcelable
import com.netease.briritec.network.core.DataResponse
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * Properties without defaults must be given at construction; the rest fall back to empty strings,
 * empty lists, null, zero or episode 1.
 */
@JsonClass(generateAdapter = true)
@Parcelize
data class Season constructor(
    @Json(name = "id") var id: String = "",
    @Json(name = "tmdb_id") var tmdbId: String = "",
    @Json(name = "index") val index: Int,
    @Json(name = "name") var name: String,
    @Json(name = "show_name") var showName: String,
    @Json(name = "short_name") var shortName: String,
    @Json(name = "desc") var desc: String? = null,
    @Json(name = "date") var date: String? = null,
    @Json(name = "vote") var vote: String? = null,
    @Json(name = "vote_provider") var voteProvider: String? = null,
    @Json(name = "poster_image") var posterImage: String? = null,
    @Json(name = "background_image") var backgroundImage: String? = null,
    @Json(name = "crew") var crews: MutableList<Crew> = mutableListOf(),
    @Json(name = "total_episodes") var totalEpisodes: Int,
    @Json(name = "season_episodes") var seasonEpisodes: Int = 0,
    @Json(name = "watched_duration") var watchedDuration: Long?,
    @Json(name = "last_played_episode") var lastPlayedEpisode: Int = 1,
    @Json(name = "episodes") var episodes: MutableList<Episode> = mutableListOf(),
) : DataResponse, Parcelable, ISeason {
    override fun id(): String {
        return id
    }

    override fun index(): Int {
        return index
    }

    override fun isValid(): Boolean {
        // Reassigns crews with the result, so validation changes this object rather than only
        // reporting on it.
        crews = ValidateUtils.removeInvalid("invalid crew: ", crews as MutableList<Validatable?>?) as MutableList<Crew>
        episodes = ValidateUtils.removeInvalid("invalid episode: ", episodes as MutableList<Validatable?>?) as MutableList<Episode>

        // Index zero passes; with name "S1", index 0 and totalEpisodes 10 the season still fails
        // if no episode survived pruning.
        return name.isNotEmpty() && index >= 0 && totalEpisodes > 0 && episodes.isNotEmpty()
    }

    // Falls back to the episode with the lowest index when the last played one is not in the list
    override fun lastPlayedEpisode() =
        episodes.find { it.index == lastPlayedEpisode } ?: episodes.minByOrNull { it.index }
}
