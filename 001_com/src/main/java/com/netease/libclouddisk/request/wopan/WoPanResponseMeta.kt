/*
 * Holds a reply's code and message as nullable strings, which are null when their keys are absent.
 */
package com.netease.libclouddisk.request.wopan

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WoPanResponseMeta(
  @Json(name = "code") val code: String? = null,
  @Json(name = "message") val message: String? = null
)
