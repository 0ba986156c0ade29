/*
 * Holds two permission flags, each false unless the JSON supplies a value.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EmbyUserInfoPolicy(
    @Json(name = "EnableContentDownloading") val enableContentDownloading: Boolean = false,
    @Json(name = "IsAdministrator") val isAdministrator: Boolean = false
)
