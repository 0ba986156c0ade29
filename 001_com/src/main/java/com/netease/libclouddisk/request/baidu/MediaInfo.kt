/*
 * Holds the duration, width, height and file size read from a media_info object; each field
 * defaults to zero when absent, and Parcelize lets instances be passed between Android components.
 */
package com.netease.libclouddisk.request.baidu

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class MediaInfo(
    @Json(name = "duration")
    val duration: Long = 0L,
    @Json(name = "width")
    val width: Int = 0,
    @Json(name = "height")
    val height: Int = 0,
    @Json(name = "file_size")
    val fileSize: Long = 0L
) : Parcelable
