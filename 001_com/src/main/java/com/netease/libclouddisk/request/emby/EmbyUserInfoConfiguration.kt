/*
 * Holds the user's LatestItemsExcludes list, which may be null.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EmbyUserInfoConfiguration(
    @Json(name = "LatestItemsExcludes") val latestItemsExcludes: List<String>?
)
