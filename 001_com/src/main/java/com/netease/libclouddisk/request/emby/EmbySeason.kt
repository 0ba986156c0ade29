/*
 * Holds one Emby season decoded by Moshi from capitalized keys and passed between Android
 * components as a Parcelable. Episodes can be attached after decoding through the mutable
 * cacheEpisodes. lazyEpisodes and parsedPremiereDate are computed on first access and are not
 * parcelled, so they are recomputed on the unparcelled copy. equals and hashCode are built from
 * the same five fields, which keeps them consistent with each other.
 */
package com.netease.libclouddisk.request.emby

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Objects

@Parcelize
@JsonClass(generateAdapter = true)
data class EmbySeason(
    @Json(name = "Name") val name: String,
    @Json(name = "Id") val id: String,
    @Json(name = "SeriesId") val seriesId: String,
    @Json(name = "IndexNumber") var indexNumber: Int = -1,
    @Json(name = "Type") val type: String,
    @Json(name = "Overview") val overview: String?,
    @Json(name = "People") val people: List<EmbyPeople>?,
    @Json(name = "CommunityRating") val communityRating: Float = 0f,
    @Json(name = "SeriesName") val seriesName: String? = null,
    @Json(name = "GenreItems") val genreItems: List<EmbyGenre>? = null,
    @Json(name = "Genres") val genres: List<String>? = null,
    @Json(name = "PremiereDate") val premiereDate: String?,
    @Json(name = "ChildCount") val childCount: Int,
    @Json(name = "ImageTags") val imageTags: Map<String, String>?,
    @Json(name = "cacheEpisodes") var cacheEpisodes: EmbyEpisodesResponse?,
) : Parcelable {

    /**
     * This is stored as a Lazy object, not a delegate, so callers read .value. It captures
     * cacheEpisodes the first time it is read, and later assignments to cacheEpisodes are not
     * reflected.
     */
    @IgnoredOnParcel
    val lazyEpisodes = lazy {
        cacheEpisodes?.items.orEmpty()
    }

    /** premiereDate's date part ("2020-05-01T12:00:00Z" -> 2020-05-01), null when absent or unparseable. */
    @IgnoredOnParcel
    val parsedPremiereDate: Date? by lazy {
        // take(10) keeps only the date part. Parsing with a ParsePosition returns null on a
        // mismatch instead of throwing ParseException.
        premiereDate?.let { SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(it.take(10), ParsePosition(0)) }
    }

    // Identity covers only the season's ids, names and child count.
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is EmbySeason) {
            return false
        }
        if (id != other.id) {
            return false
        }
        if (name != other.name) {
            return false
        }
        if (seriesId != other.seriesId) {
            return false
        }
        if (seriesName != other.seriesName) {
            return false
        }
        return childCount == other.childCount
    }

    override fun hashCode(): Int {
        // Mutable indexNumber and cacheEpisodes are left out, so changing them does not alter the
        // hash of a season already stored in a hashed collection.
        return Objects.hash(id, name, seriesId, seriesName, childCount)
    }
}
