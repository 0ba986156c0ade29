/*
 * Holds a single required string read from the series_duplicate_episode JSON key.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class BaikeId(
        @Json(name = "series_duplicate_episode") val seriesDuplicateEpisode: String
) {
    companion object {
    }
}
