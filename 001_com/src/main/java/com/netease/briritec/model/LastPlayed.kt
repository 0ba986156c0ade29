/*
 * Holds a saved season and episode position, read from JSON and passed between Android components
 * as a Parcelable.
 */
package com.netease.briritec.model

import android.os.Parcelable
import com.netease.briritec.network.core.DataResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class LastPlayed(
    @Json(name = "season")
    var season: Int = 1,

    @Json(name = "episode")
    var episode: Int = 1
) : DataResponse, Parcelable {
    /**
     * Zero counts as valid and only negative values are rejected, even though both fields default
     * to 1.
     */
    override fun isValid() = season >= 0 && episode >= 0
}
