/*
 * Describes one global search hit, decoded from JSON by a Moshi-generated adapter and made
 * Parcelable by kotlinx.parcelize. An absent media_filter_name, source, vote or album_ids takes
 * its Kotlin default. isValid is not a pure check: it replaces originCountry and highlightTags
 * with ValidateUtils.filterBlank results before it tests the required fields, so calling it
 * changes the object.
 */
package com.netease.briritec.network.request

import android.os.Parcelable
import com.netease.briritec.model.File
import com.netease.briritec.model.MediaType
import com.netease.briritec.network.core.DataResponse
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class GlobalSearchResult(
    @Json(name = "id") val id: String,
    @Json(name = "name") val name: String,
    @Json(name = "media_type") val mediaType: Int,
    @Json(name = "media_filter_type") val mediaFilterType: Int,
    @Json(name = "media_filter_name") val mediaFilterName: String = "",
    @Json(name = "release_year") val releaseYear: String?,
    @Json(name = "poster_image") val posterImage: String?,
    @Json(name = "poster_image_fallback") val posterImageFallback: String?,
    @Json(name = "origin_country") var originCountry: List<String>?,
    @Json(name = "file") val file: File?,
    @Json(name = "highlight_tags") var highlightTags: List<String>,
    @Json(name = "source") val source: Int = 0,
    @Json(name = "vote") val vote: String = "0.0",
    @Json(name = "album_ids") val albumIds: List<String>? = null,
    @Json(name = "media_id") val mediaId: String,
    @Json(name = "credentials_id") val credentialsId: String?,
    @Json(name = "item_id") val itemId: String?
) : DataResponse, Parcelable {

    override fun isValid(): Boolean {
        originCountry = ValidateUtils.filterBlank(originCountry as MutableList<String>?)
        highlightTags = ValidateUtils.filterBlank(highlightTags as MutableList<String>?)
        // Passes only when id, name and vote pass ValidateUtils.allNotEmpty and MediaType.isValid
        // accepts mediaType. The list filtering above runs even when this returns false.
        return ValidateUtils.allNotEmpty(id, name, vote) && MediaType.isValid(mediaType)
    }

}
