/*
 * Holds one playback-progress record for a media file. It converts to and from JSON through Moshi
 * under snake_case keys, and it can be passed between Android components as a Parcelable. Only
 * fileId, mediaType and mediaId must be supplied; every other property has a default.
 */
package com.netease.briritec.model

import android.os.Parcelable
import com.ps.framework.network.Validatable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class WatchRecord(
    // 文件 ID
    @Json(name = "file_id") val fileId: String,
    // 媒体类型
    @Json(name = "media_type") val mediaType: Int,
    // Tmdb ID
    @Json(name = "tmdb_id") var tmdbId: String? = null,
    // 合集 ID
    @Json(name = "collection_id") var collectionId: String? = null,
    // 媒体 ID
    @Json(name = "media_id") val mediaId: String,
    // 季数
    @Json(name = "season_index") var seasonIndex: Int = 0,
    // 集数
    @Json(name = "episode_index") var episodeIndex: Int = 0,
    // 观看时长
    @Json(name = "watched_duration") var watchedDuration: Long = 0L,
    // 总时长
    @Json(name = "total_duration") var totalDuration: Long = 0L,
    // 播放器标题
    @Json(name = "player_title") var playerTitle: String? = null,
    // 媒体标题
    @Json(name = "session_title") var sessionTitle: String? = null,
    // 媒体副标题
    @Json(name = "session_subtitle") var sessionSubtitle: String? = null,
    // 观看时间戳，单位：毫秒
    @Json(name = "watched_timestamp") var watchedTimestamp: Long = now(),
) : Parcelable, Validatable {
    /**
     * The check looks at fileId alone, so a record with an empty mediaId still counts as valid.
     */
    override fun isValid(): Boolean {
        return fileId.isNotEmpty()
    }

    internal companion object {
        /**
         * Called each time the default is needed, so a record built without watchedTimestamp is
         * stamped with its own creation time.
         */
        fun now(): Long = System.currentTimeMillis()
    }
}
