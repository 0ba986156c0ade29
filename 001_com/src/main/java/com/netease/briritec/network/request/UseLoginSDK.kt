/*
 * Two boolean flags read from two JSON keys. Neither has a default, so both must be present when
 * it is parsed.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class UseLoginSDK(
    @Json(name = "baidu")
    val baiduEnabled: Boolean,

    @Json(name = "ali")
    val aliEnabled: Boolean
)
