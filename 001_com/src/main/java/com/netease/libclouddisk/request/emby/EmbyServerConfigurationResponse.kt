/*
 * Keeps only the server name from the ServerName key; it may be null.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EmbyServerConfigurationResponse(
    @Json(
        name = "ServerName"
    ) val serverName: String?
)
