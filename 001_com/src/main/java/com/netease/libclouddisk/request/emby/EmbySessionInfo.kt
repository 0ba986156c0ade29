/*
 * Holds a session's id, read from the required JSON key Id.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EmbySessionInfo(
    @Json(
        name = "Id"
    ) val id: String
)
