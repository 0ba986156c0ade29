/*
 * Holds four counts and a last update time that are read from JSON and passed between components
 * as a Parcelable.
 */
package com.netease.briritec.network.request

import android.os.Parcelable
import com.ps.framework.network.Validatable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class MediaInfo(
    @Json(name = "credential_count") val credentialCount: Int,
    @Json(name = "movie_count") val movieCount: Int,
    @Json(name = "series_count") val seriesCount: Int,
    @Json(name = "other_count") val otherCount: Int,
    @Json(name = "last_update_time") val lastUpdateTime: Long,
) : Validatable, Parcelable {
    /**
     * Any negative field makes the object invalid; for example, a movieCount of -1 returns false
     * even when every other field is zero.
     */
    override fun isValid(): Boolean =
        credentialCount >= 0 && movieCount >= 0 && seriesCount >= 0 && otherCount >= 0 && lastUpdateTime >= 0
}
