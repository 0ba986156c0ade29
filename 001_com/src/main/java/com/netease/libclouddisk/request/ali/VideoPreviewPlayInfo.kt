/*
 * Moshi maps the snake_case JSON keys onto four nullable fields. Each field defaults to null, so
 * any key may be absent from the JSON, and a generated adapter is requested for the class.
 */
package com.netease.libclouddisk.request.ali

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VideoPreviewPlayInfo(
    @Json(name = "category")
    val category: String? = null,
    @Json(name = "live_transcoding_task_list")
    val liveTranscodingTaskList: List<LiveTranscodingTask>? = null,
    @Json(name = "live_transcoding_subtitle_task_list")
    val liveTranscodingSubtitleTaskList: List<LiveTranscodingSubtitleTask>? = null,
    @Json(name = "play_cursor")
    val playCursor: String? = null
)
