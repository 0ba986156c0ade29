/*
 * Moshi model of two non-null strings, accessToken and expiresIn, each defaulted when its JSON key
 * is absent.
 */
package com.netease.libclouddisk.request.m139

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class M139PanRefreshTokenData(
    @Json(name = "accessToken") public val accessToken: String = "",
    @Json(name = "expiresIn") public val expiresIn: String = ""
)
