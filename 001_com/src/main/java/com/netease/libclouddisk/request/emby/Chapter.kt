package com.netease.libclouddisk.request.emby

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * 视频章节
 * */
@Parcelize
@JsonClass(generateAdapter = true)
data class Chapter(
    @Json(name = "StartPositionTicks") val startPositionTicks: Long = 0,
    @Json(name = "Name") val name: String? = null,
    @Json(name = "MarkerType") val markerType: String = "",
    @Json(name = "ChapterIndex") val chapterIndex: Int = 0,
): Parcelable
