/*
 * A Room entity that is also Parcelable and decoded by Moshi, describing one scraped video: an
 * embedded drive path plus optional size, duration, resolution and media type taken from JSON.
 * scanState and scrapeId are ignored by JSON and default to zero, so callers set them through the
 * constructor or copy.
 */
package com.netease.briritec.database.dao

import android.os.Parcelable
import androidx.room.Embedded
import androidx.room.Entity
import com.netease.briritec.model.DrivePath
import com.netease.briritec.network.core.DataResponse
import com.ps.framework.utils.ValidateUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@Entity
@JsonClass(generateAdapter = true)
data class ScrapeVideo(
    @Embedded @Json(name = "drive_path_info") val drivePath: DrivePath,

    /** 文件大小 */
    @Json(name = "size") val size: Long? = null,

    /**媒体总时长 */
    @Json(name = "total_duration") val totalDuration: Long? = null,

    /**分辨率尺寸 */
    @Json(name = "resolution_width") val resolutionWidth: Int? = null,
    @Json(name = "resolution_height") val resolutionHeight: Int? = null,
    @Json(name = "media_type") val mediaType: Int? = null,

    /** 扫描状态 */
    @Json(ignore = true) val scanState: Int = 0,

    /** 刮削id */
    @Json(ignore = true) val scrapeId: Long = 0
) :
    DataResponse, Parcelable {
    /**
     * Validity rests only on drivePath passing ValidateUtils.isValidItem; the nullable media
     * fields are never checked.
     */
    override fun isValid(): Boolean {
        return ValidateUtils.isValidItem(drivePath)
    }
}
