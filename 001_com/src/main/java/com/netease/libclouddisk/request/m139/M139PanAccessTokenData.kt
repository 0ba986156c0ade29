/*
 * Moshi model for an access token response; a missing accessToken defaults to an empty string and
 * a missing expiresIn to 0.
 */
package com.netease.libclouddisk.request.m139

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class M139PanAccessTokenData(
    @param:Json(name = "accessToken")
    val accessToken: String? = "",
    @param:Json(name = "expiresIn")
    val expiresIn: Int? = 0,
)
