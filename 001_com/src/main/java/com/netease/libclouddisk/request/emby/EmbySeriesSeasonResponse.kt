/*
 * Models one season entry, read from the JSON keys season_number and season_id, and checks whether
 * the entry is usable.
 */
package com.netease.libclouddisk.request.emby

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EmbySeriesSeasonResponse(
    @Json(
        name = "season_number"
    ) val seasonNumber: Int,
    @Json(
        name = "season_id"
    ) val seasonId: String
) : DataResponse {

    override fun isValid(): Boolean {
        // A season number of 0 or below fails, as does an empty id, so (0, "s1") is invalid while
        // (1, "s1") passes.
        return seasonNumber > 0 && seasonId.isNotEmpty()
    }

}
