/*
 * Describes a scraped video, parsed from JSON by a Moshi-generated adapter and passed between
 * Android components as a Parcelable. Only drivePath is required. The media details default to
 * null, and timestamp is kept out of JSON.
 */
package com.netease.briritec.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.ps.framework.utils.ValidateUtils
import kotlinx.parcelize.Parcelize
import com.ps.framework.network.Validatable

@JsonClass(generateAdapter = true)
@Parcelize
data class ScrapeVideo(
    @Json(name = "drive_path_info") val drivePath: DrivePath,
    @Json(name = "size") val size: Long? = null,
    @Json(name = "total_duration") val totalDuration: Long? = null,
    @Json(name = "resolution_width") val resolutionWidth: Int? = null,
    @Json(name = "resolution_height") val resolutionHeight: Int? = null,
    @Json(name = "media_type") val mediaType: Int? = null,
    /**
     * 时间戳，不参与 JSON 序列化
     */
    @Json(ignore = true) var timestamp: Long = 0
) : Validatable, Parcelable {
    /**
     * Validity depends only on drivePath, so missing size, duration or resolution never makes an
     * item invalid.
     */
    override fun isValid(): Boolean = ValidateUtils.isValidItem(drivePath)
}
