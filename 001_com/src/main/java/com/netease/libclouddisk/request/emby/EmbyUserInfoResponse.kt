/*
 * Top-level user-info response pairing a Configuration with a Policy; both are required non-null
 * fields.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EmbyUserInfoResponse(
    @Json(name = "Configuration") val configuration: EmbyUserInfoConfiguration,
    @Json(name = "Policy") val policy: EmbyUserInfoPolicy
)
