/*
 * Holds the preview reply; a missing video_preview_play_info key leaves videoPreviewPlayInfo null.
 */
package com.netease.libclouddisk.request.ali

import com.netease.libclouddisk.BaseResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AliPanVideoPreviewInfoResponse(
    @Json(name = "video_preview_play_info") val videoPreviewPlayInfo: VideoPreviewPlayInfo? = null
) : BaseResponse
