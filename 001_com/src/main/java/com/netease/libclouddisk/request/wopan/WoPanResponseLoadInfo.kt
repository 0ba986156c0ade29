/*
 * Carries a video's duration, width and height as nullable strings, mapped from same-named JSON
 * keys by Moshi and passed between Android components as a Parcelable.
 */
package com.netease.libclouddisk.request.wopan

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class WoPanResponseLoadInfo(
    @Json(name = "videoDuration")
    val videoDuration: String?,
    @Json(name = "width")
    val width: String?,
    @Json(name = "height")
    val height: String?,
) : Parcelable
