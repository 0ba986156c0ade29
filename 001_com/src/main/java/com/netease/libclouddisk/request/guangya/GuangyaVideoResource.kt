/*
 * Pairs an optional media-info block with a bizId string; both default to null when missing.
 */
package com.netease.libclouddisk.request.guangya

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GuangyaVideoResource(

    @Json(name = "info")
    val info: GuangyaVideoResourceInfo? = null,

    @Json(name = "bizId")
    val bizId: String? = null

)
