/*
 * Describes a video stream's media properties read from JSON, including a nested resolution
 * object. Absent numeric keys default to 0 and the default-resolution flag defaults to false.
 * Absent text and resolution fields stay null.
 */
package com.netease.libclouddisk.request.guangya

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GuangyaVideoResourceInfo(

    @Json(name = "resolution")
    val resolution: GuangyaVideoResourceInfoResolution? = null,

    @Json(name = "duration")
    val duration: Long? = 0,

    @Json(name = "bitRate")
    val bitRate: Int? = 0,

    @Json(name = "frameRate")
    val frameRate: Int? = 0,

    @Json(name = "videoCodec")
    val videoCodec: String? = null,

    @Json(name = "audioCodec")
    val audioCodec: String? = null,

    @Json(name = "videoType")
    val videoType: String? = null,

    @Json(name = "resolutionName")
    val resolutionName: String? = null,

    @Json(name = "defaultResolution")
    val defaultResolution: Boolean? = false

)
