/*
 * Holds a series and its seasons as read from JSON, and lets Android pass it between components as
 * a Parcelable. isValid removes invalid seasons in place and then requires id, name and at least
 * one remaining season, so call it before relying on seasons. The lookup helpers then find the
 * season whose index equals lastPlayedSeason, falling back to the first season, and take that
 * season's last played or first episode.
 */
package com.netease.briritec.model

import com.ps.framework.network.Validatable
import android.os.Parcelable

import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.DataResponse
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import java.util.ArrayList
import java.util.Objects

import kotlinx.parcelize.Parcelize

/**
 * lastPlayedSeason is compared with each season's index field, not used as a list position; the
 * default values apply when a key is absent from the JSON.
 */
@Parcelize
@JsonClass(generateAdapter = true)
open class MultiVersionSeriesDetail(
    @Json(name = "id") var id: String,
    @Json(name = "poster_image") var posterImage: String? = null,
    @Json(name = "tmdb_id") var tmdbId: String? = null,
    @Json(name = "name") var name: String,
    @Json(name = "last_played_season") var lastPlayedSeason: Int = 1,
    @Json(name = "seasons") var seasons: List<MultiVersionSeason> = arrayListOf(),
    @Json(name = "background_image") var backgroundImage: String? = null,
    @Json(name = "type") var type: List<String> = arrayListOf(),
    @Json(name = "album_ids") var albumIds: List<String>? = arrayListOf(),
    @Json(name = "only_one_season") var onlyOneSeason: Boolean = false,
) : DataResponse, IDetail, Parcelable {
    override fun isValid(): Boolean {
        // Reassigns seasons to the filtered list, so calling isValid changes the object, and every
        // later read sees only the kept seasons.
        seasons = ValidateUtils.removeInvalid("invalid season: ", seasons as MutableList<Validatable?>?) as List<MultiVersionSeason>
        return ValidateUtils.allNotEmpty(id, name) &&
            seasons.isNotEmpty()
    }

    fun lastPlayedOrFirstEpisode(): Episode? {
        val season = lastPlayedOrFirstSeason()
        // Uses the first episode only when the season has no last played episode; the result is
        // null when there is no season at all.
        val lastPlayedEpisode = season?.lastPlayedEpisode() ?: season?.firstEpisode()
        Ln.e("SeriesDetail", "lastPlayedEpisode =$lastPlayedEpisode")
        return lastPlayedEpisode
    }

    fun lastPlayedOrFirstSeason(): MultiVersionSeason? {
        // Example: lastPlayedSeason 3 with seasons indexed 1 and 2 matches nothing, so season 1
        // (the first in the list) is returned; an empty list gives null.
        val season = seasons.firstOrNull { it.index == lastPlayedSeason }
            ?: seasons.firstOrNull()
        Ln.e("SeriesDetail", "lastPlayedSeason: " +
            "name=${season?.name} tmdbId=${season?.tmdbId} " +
            "lastPlayed=${season?.lastPlayedVersion()}")
        return season
    }

    fun moveLocalVersionFirst() {
        // Stable partition: versions whose driveType is exactly "local" come first, and both
        // groups keep their relative order; each season's list is replaced with a new one.
        for (season in seasons) {
            val versions = ArrayList<MultiVersionSeason.Version>()
            versions.addAll(season.versions.filter { it.driveType == "local" })
            versions.addAll(season.versions.filter { it.driveType != "local" })
            season.versions = versions
        }
    }

    /**
     * Equality ignores posterImage and backgroundImage; the list fields are compared element by
     * element using the elements' own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MultiVersionSeriesDetail) return false
        if (id != other.id) return false
        if (tmdbId != other.tmdbId) return false
        if (name != other.name) return false
        if (lastPlayedSeason != other.lastPlayedSeason) return false
        if (type != other.type) return false
        if (onlyOneSeason != other.onlyOneSeason) return false
        if (seasons != other.seasons) return false
        if (albumIds != other.albumIds) return false
        return true
    }

    override fun hashCode(): Int {
        return Objects.hash(id, tmdbId, name, lastPlayedSeason, seasons, type, type, onlyOneSeason)
    }
}
