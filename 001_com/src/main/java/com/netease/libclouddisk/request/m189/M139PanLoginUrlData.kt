/*
 * Moshi-mapped login URL payload whose url defaults to empty when omitted.
 */
package com.netease.libclouddisk.request.m189

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class M139PanLoginUrlData(
    @Json(name = "url")
    val url: String? = ""
)
