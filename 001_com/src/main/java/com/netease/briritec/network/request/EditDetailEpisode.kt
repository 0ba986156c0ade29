/*
 * Carries one episode entry made of a required in-season index plus an optional overall episode
 * number and name. isValid passes only when the index is at least 1.
 */
package com.netease.briritec.network.request

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EditDetailEpisode(
    @Json(name = "index")
    val indexOfSeason: Int,
    @Json(name = "episode_number")
    val indexOfTotalEpisode: Int?,
    @Json(name = "name")
    val name: String?,
) : DataResponse {
    override fun isValid(): Boolean = indexOfSeason > 0
}
