/*
 * Holds one search result parsed from JSON under snake_case names; isValid strips blank country
 * entries and accepts the record only when tmdbId and name are non-empty.
 */
package com.netease.briritec.model

import android.os.Parcelable
import com.netease.briritec.network.core.DataResponse
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class EditSearchResult(
    @Json(name = "tmdb_id")
    val tmdbId: String,
    @Json(name = "media_type")
    val mediaType: Int,
    @Json(name = "media_filter_type")
    val mediaFilterType: Int,
    @Json(name = "media_filter_name")
    var mediaFilterName: String = "",
    @Json(name = "name")
    val name: String,
    @Json(name = "poster_image")
    val posterImage: String?,
    @Json(name = "origin_country")
    var originCountry: List<String>?,
    @Json(name = "desc")
    val desc: String?,
    @Json(name = "first_air_date")
    val firstAirDate: String?,
) : DataResponse, Parcelable {

    /**
     * Declared outside the constructor, so equals, hashCode, copy and Parcelize ignore it; it
     * starts false after unparceling.
     */
    var isSelected: Boolean = false

    override fun isValid(): Boolean {
        // Overwrites originCountry, so calling isValid also changes the object.
        originCountry = ValidateUtils.filterBlank(originCountry as MutableList<String>?)
        return ValidateUtils.allNotEmpty(tmdbId, name)
    }
}
