/*
 * Holds an Emby login reply: the signed-in user, its access token, server id and session info,
 * plus an optional server name.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EmbyLoginResponse(
    @Json(name = "User") val user: EmbyUser,
    @Json(name = "AccessToken") val accessToken: String,
    @Json(name = "ServerId") val serverId: String,
    @Json(name = "SessionInfo") val sessionInfo: EmbySessionInfo,
    var serverName: String?
)
