/*
 * Holds the user-info reply: mobile and userName default to empty strings when absent, and meta
 * defaults to null.
 */
package com.netease.libclouddisk.request.wopan

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class WoPanUserInfoResponse(
  @Json(name = "mobile") val mobile: String = "",
  @Json(name = "username") val userName: String = "",
  @Json(name = "meta") override val meta: WoPanResponseMeta? = null,
) : WoPanBaseResponse
