/*
 * Holds one media file record that is read from JSON through the generated Moshi adapter and
 * passed between Android components as a Parcelable; only filePath and mediaName must be non-null.
 */
package com.netease.briritec.network.request

import android.os.Parcelable
import com.ps.framework.utils.ValidateUtils
import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class MediaFileInfoResult(
    @Json(name = "file_id")
    val fileId: String?,
    @Json(name = "file_path")
    val filePath: String,
    @Json(name = "media_name")
    val mediaName: String,
    @Json(name = "media_type")
    val mediaType: Int?,
    @Json(name = "season_number")
    val seasonNumber: Int?,
    @Json(name = "episode_number")
    val episodeNumber: Int?,
    @Json(name = "advice_episode_number")
    val adviceEpisodeNumber: Int?
): DataResponse, Parcelable {
    /**
     * Validity depends on filePath and mediaName alone; the five nullable fields never affect the
     * result.
     */
    override fun isValid(): Boolean =
        ValidateUtils.allNotEmpty(filePath, mediaName)
}
