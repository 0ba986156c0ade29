/*
 * Holds one next-up episode parsed by Moshi from capitalized JSON keys: series, season and episode
 * ids, an optional episode number, and user data.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EmbyNextUp(
    @Json(name = "SeriesId")
    val seriesId: String,

    @Json(name = "SeasonId")
    val seasonId: String,

    @Json(name = "Id")
    val episodeId: String,

    @Json(name = "IndexNumber")
    val episodeIndex: Int?,

    @Json(name = "UserData")
    val userData: EmbyUserData
)
