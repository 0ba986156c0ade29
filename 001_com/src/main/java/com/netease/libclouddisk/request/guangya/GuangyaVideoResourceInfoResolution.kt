/*
 * Video width and height from JSON; a missing key gives 0, an explicit null stays null.
 */
package com.netease.libclouddisk.request.guangya

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GuangyaVideoResourceInfoResolution(
    @Json(name = "width")
    val width: Int? = 0,
    @Json(name = "height")
    val height: Int? = 0
)
