/*
 * Describes one skip configuration for a media item, with intro and outro ranges plus optional
 * relative offsets, mapped to JSON keys by Moshi.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AutoSkipConfig(

    @Json(name = "tmdb_id") val tmdbId: String,

    @Json(name = "season_tmdb_id") val seasonTmdbId: String? = null,

    @Json(name = "media_type") val mediaType: Int,

    @Json(name = "size") val size: Long,

    /** 片头开始 */
    @Json(name = "intro_start") val introStart: Long,

    /** 片头结束，[introStart]~[introEnd] 跳过  */
    @Json(name = "intro_end") val introEnd: Long,

    /** 片尾开始 */
    @Json(name = "outro_start") val outroStart: Long,

    /** 片尾结束，[outroStart]~[outroEnd] 跳过  */
    @Json(name = "outro_end") val outroEnd: Long,

    /** 相对起始偏移值，可为空  */
    @Json(name = "relative_begin") val relativeBegin: Long?,

    /** 相对结束偏移值，可为空  */
    @Json(name = "relative_end") val relativeEnd: Long?

) : DataResponse {

    override fun isValid(): Boolean {
        // Only the relative offsets are checked, and null counts as 0: relativeBegin null with
        // relativeEnd -5 gives false. The intro and outro bounds are not checked.
        return (relativeBegin ?: 0L) >= 0L && (relativeEnd ?: 0L) >= 0L
    }
}
