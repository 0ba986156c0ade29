/*
 * Holds one album's metadata, filter lists and covers, as parsed by Moshi. Construction passes
 * rawCoverList through BaseCover.convert into coverList. isValid then replaces coverList with the
 * result of ValidateUtils.removeInvalid and reports the response valid when count is non-negative.
 * The aliases below are read-only, and items and albums re-read coverList on each access, so they
 * reflect whatever list isValid leaves.
 */
package com.netease.briritec.network.request

import com.ps.framework.network.Validatable
import com.netease.briritec.model.cover.BaseCover
import com.netease.briritec.network.core.DataResponse
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.json.JSONObject

@JsonClass(generateAdapter = true)
class GetAlbumsResponse(
    @Json(name = "count") val count: Int,

    @Json(name = "background_image") val backgroundImage: String?,
    @Json(name = "poster_image") val posterImage: String?,
    @Json(name = "genres") val genres: List<String>? = emptyList(),
    @Json(name = "media_filter_type") val mediaFilterType: List<Int>? = emptyList(),
    @Json(name = "release_year") val releaseYear: List<String>? = emptyList(),
    @Json(name = "country") val country: List<String>? = emptyList(),
    @Json(name = "album_id") val albumId: String,
    @Json(name = "album_type") val albumType: String,
    @Json(name = "album_name") val albumName: String,

    @Json(name = "file_timestamp") val fileTimestamp: Long?,

    @Json(name = "list") val rawCoverList: List<JSONObject>
) : DataResponse {
    /**
     * Excluded from JSON; it is filled only by init and reassigned by isValid.
     */
    @Json(ignore = true)
    var coverList: ArrayList<BaseCover> = ArrayList()

    init {
        coverList.addAll(BaseCover.convert(rawCoverList))
    }

    /** Names the album screens read: the same count, covers and filter lists. */
    val total: Int get() = count
    val items: List<BaseCover> get() = coverList
    val albums: List<BaseCover> get() = coverList
    val years: List<String>? get() = releaseYear
    val regions: List<String>? get() = country

    /**
     * Has a side effect: coverList is replaced on every call, and validity ignores how many covers
     * were dropped.
     */
    override fun isValid(): Boolean {
        coverList = ValidateUtils.removeInvalid(
            "Invalid cover ",
            coverList as MutableList<Validatable?>?
        ) as ArrayList<BaseCover>
        return count >= 0
    }
}
