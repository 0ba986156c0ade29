/*
 * Models the detail record of an Emby item as parsed by Moshi, with field names mapped to the
 * server's PascalCase keys, and makes it Parcelable so it can be passed between Android
 * components. Besides the server fields, it holds three mutable cache fields for season and
 * next-up data that can be attached after parsing. On top of the raw data, it lazily parses the
 * premiere date, derives run-time and position seconds from tick counts, and converts itself to an
 * EmbyItem.
 */
package com.netease.libclouddisk.request.emby

import android.os.Parcelable
import com.netease.briritec.source.EmbyItem
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Objects
import kotlinx.parcelize.Parcelize

/**
 * Fields without defaults must be present in the JSON. The cache fields are var so they can be
 * filled in after the response arrives.
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class EmbyItemDetailResponse(
    @Json(name = "Name") val name: String,
    @Json(name = "Id") val id: String,
    @Json(name = "MediaSources") val mediaSources: List<EmbyMediaSource> = ArrayList(),
    @Json(name = "Overview") val overview: String = "",
    @Json(name = "CommunityRating") val communityRating: Float = 0f,
    @Json(name = "PremiereDate") val premiereDate: String?,
    @Json(name = "ProductionYear") val productionYear: Int?,
    @Json(name = "Type") val type: String,
    @Json(name = "CollectionType") val collectionType: String?,
    @Json(name = "ChildCount") val childCount: Int?,
    @Json(name = "ProductionLocations") val productionLocations: List<String>?,
    @Json(name = "People") val people: List<EmbyPeople>?,
    @Json(name = "GenreItems") val genreItems: List<EmbyGenre>? = null,
    @Json(name = "Genres") val genres: List<String>? = null,
    @Json(name = "Tags") val tags: List<String>? = null,
    @Json(name = "UserData") val userData: EmbyUserData,
    @Json(name = "SeriesId") val seriesId: String? = null,
    @Json(name = "SeasonId") val seasonId: String? = null,
    @Json(name = "SeasonName") val seasonName: String? = null,
    @Json(name = "SeriesName") val seriesName: String? = null,
    @Json(name = "Chapters") val chapters: List<Chapter>?,
    @Json(name = "ProviderIds") val providerIds: ProviderIds? = null,

    @Json(name = "BackdropImageTags") val backdropImageTags: List<String>? = null,
    @Json(name = "ImageTags") val imageTags: Map<String, String>? = null,

    @Json(name = "cacheSeasons") var cacheSeasons: EmbySeasonsResponse? = null,
    @Json(name = "cacheNextUpSeason") var cacheNextUpSeason: EmbySeason? = null,
    @Json(name = "cacheNextUpEpisodeId") var cacheNextUpEpisodeId: String? = null,
    @Json(name = "OriginalTitle") val originalTitle: String? = null,
) : Parcelable {
    // Computed once on first access. A value such as "2020-05-01T00:00:00Z" is cut to
    // "2020-05-01". Shorter strings are parsed whole. Because the ParsePosition overload is used,
    // unparseable text yields null instead of throwing.
    val parsedPremiereDate: Date? by lazy {
        premiereDate?.let {
            val str = if (it.length < 10) it else it.substring(0, 10)
            SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(str, ParsePosition(0))
        }
    }

    // Only these ten fields take part in equality. Media sources, chapters, images, people and the
    // other fields are ignored.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EmbyItemDetailResponse) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (overview != other.overview) return false
        if (type != other.type) return false
        if (userData != other.userData) return false
        if (seriesId != other.seriesId) return false
        if (seriesName != other.seriesName) return false
        if (cacheSeasons != other.cacheSeasons) return false
        if (cacheNextUpSeason != other.cacheNextUpSeason) return false
        if (cacheNextUpEpisodeId != other.cacheNextUpEpisodeId) return false

        return true
    }

    // Hashes a subset of the fields compared in equals, so equal objects always get the same hash.
    override fun hashCode(): Int {
        return Objects.hash(id, name, overview, type, userData, seriesId, seriesName)
    }

    // Despite the position math, this returns the run time in seconds, using the given source or
    // else the first one, and returns 0 when there are none. Example: with 25% played and
    // 36,000,000,000 ticks, the result is 3600. With no run time, 9,000,000,000 position ticks
    // (900 s) and 25% played, the estimate is 900 / 0.25 = 3600.
    fun getPlayedSecondsFor(source: EmbyMediaSource?): Long {
        val mediaSource = source ?: mediaSources.firstOrNull() ?: return 0L
        val embyRunTimeTicks = mediaSource.runTimeTicks
        val embyPositionTicks = this.userData.playbackPositionTicks
        val playPercentage = this.userData.playedPercentage ?: 0f
        // 优先使用 PlayedPercentage
        val positionSeconds =
            if (playPercentage < 0.00001 || (embyRunTimeTicks ?: 0L) < 1L) {
                // Emby ticks are 10,000,000 per second, and integer division drops the fraction.
                embyPositionTicks / 10_000_000
            } else {
                (playPercentage / 100 * (embyRunTimeTicks ?: 0L) / 10_000_000).toLong()
            }
        val durationSeconds = (embyRunTimeTicks ?: 0L) / 10_000_000
        // Without a known run time, estimate it from the position and the played percentage
        return when {
            durationSeconds < 1L && positionSeconds > 0L && playPercentage > 0f -> {
                (positionSeconds / (playPercentage / 100))
                    .toLong()
            }
            else -> durationSeconds
        }
    }

    // Overview, media sources, genres, tags and images are not carried over. The two positional
    // nulls fill EmbyItem parameters that this response does not supply.
    fun toEmbyItem(): EmbyItem {
        return EmbyItem(
            name,
            id,
            null,
            type,
            null,
            premiereDate,
            productionYear,
            communityRating,
            childCount,
            seriesId,
            productionLocations,
            userData,
            chapters = chapters,
            providerIds = providerIds,
        )
    }

    companion object {
        /**
         * Unlike getPlayedSecondsFor, this yields the playback position in seconds and always uses
         * the first media source. Example: 50% of 7,200,000,000 ticks gives 360.
         */
        val EmbyItemDetailResponse.playedSeconds: Long
            get() {
                val mediaSource = mediaSources.firstOrNull() ?: return 0L
                val runTimeTicks = mediaSource.runTimeTicks ?: 0L
                // 优先使用 PlayedPercentage
                val playPercentage = userData.playedPercentage ?: 0f
                return if (playPercentage < 0.00001 || runTimeTicks < 1L) {
                    userData.playbackPositionTicks / 10_000_000
                } else {
                    (playPercentage / 100 * runTimeTicks / 10_000_000).toLong()
                }
            }
    }
}
