/*
 * Models the reply to a series upload: the series id plus one EmbySeriesSeasonResponse per season,
 * from the keys series_id and seasons.
 */
package com.netease.libclouddisk.request.emby

import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EmbySeriesUploadResponse(
    @Json(
        name = "series_id"
    ) val seriesId: String,
    @Json(
        name = "seasons"
    ) val seasons: List<EmbySeriesSeasonResponse>
) : DataResponse {

    override fun isValid(): Boolean {
        // An empty id or an empty season list marks the reply invalid, whatever the seasons
        // contain.
        return seriesId.isNotEmpty() && seasons.isNotEmpty()
    }

}
