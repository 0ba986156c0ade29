/*
 * Parcelable JSON model of a video's duration, height, width and time. The numeric fields default
 * to zero and time defaults to null.
 */
package com.netease.libclouddisk.request.ali

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class VideoMeta(
    @Json(name = "duration")
    val duration: Float? = 0f,
    @Json(name = "height")
    val height: Int? = 0,
    @Json(name = "width")
    val width: Int? = 0,
    @Json(name = "time")
    val time: String? = null
) : Parcelable
