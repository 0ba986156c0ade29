/*
 * Carries a user's playback state for an item (played percentage, position in ticks and last
 * played date), read from JSON and passable through Android Parcels.
 */
package com.netease.libclouddisk.request.emby

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class EmbyUserData(
    @Json(name = "PlayedPercentage") var playedPercentage: Float?,
    @Json(name = "PlaybackPositionTicks") var playbackPositionTicks: Long,
    @Json(name = "LastPlayedDate") var lastPlayedDate: String?
) : Parcelable
