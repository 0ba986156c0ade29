/*
 * Immutable JSON model of a video transcoding entry: template id, status and url, all nullable and
 * defaulting to null.
 */
package com.netease.libclouddisk.request.ali

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LiveTranscodingTask(
    @Json(name = "template_id")
    val templateId: String? = null,
    @Json(name = "status")
    val status: String? = null,
    @Json(name = "url")
    val url: String? = null
)
