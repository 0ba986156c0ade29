/*
 * Stores one locally kept watch-progress record as a Room row and converts it to and from a
 * WatchRecord and a MediaRecordInfo. The file list and the last-played position are stored as JSON
 * string columns. The private init parses them into the ignored cached fields, and it runs only
 * inside toMediaRecordInfo. fromWatchRecord builds a row from a WatchRecord, taking files, poster
 * and titles from an optional MediaRecordInfo and IDetail.
 */
package com.netease.briritec.model

import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.TypeConverters
import com.netease.briritec.R
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.JsonHelper
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Entity
@Parcelize
@JsonClass(generateAdapter = true)
@TypeConverters
data class LocalMediaRecordInfo(
  @Json(name = "file_id") @ColumnInfo val fileId: String,
  @Json(name = "media_type") @ColumnInfo val mediaType: Int,
  @Json(name = "tmdb_id") @ColumnInfo var tmdbId: String = "",
  @Json(name = "collection_id") @ColumnInfo var collectionId: String? = null,
  @Json(name = "media_id") @ColumnInfo val mediaId: String,
  @Json(name = "season_index") @ColumnInfo var seasonIndex: Int = 0,
  @Json(name = "episode_index") @ColumnInfo var episodeIndex: Int = 0,
  @Json(name = "watched_duration") @ColumnInfo var watchedDuration: Long = 0,
  @Json(name = "total_duration") @ColumnInfo var totalDuration: Long = 0,
  @Json(name = "player_title") @ColumnInfo var playerTitle: String? = null,
  @Json(name = "session_title") @ColumnInfo var sessionTitle: String? = null,
  @Json(name = "session_subtitle") @ColumnInfo var sessionSubtitle: String? = null,
  @Json(name = "watched_timestamp") @ColumnInfo var watchedTimestamp: Long = System.currentTimeMillis(),
  @Json(ignore = true) @ColumnInfo var posterImage: String = "",
  @Json(ignore = true) @ColumnInfo var mediaRecordId: String = "",
  @Json(ignore = true) @ColumnInfo var filesJsonString: String = "",
  @Json(ignore = true) @ColumnInfo var lastPlayedJsonString: String = "",
) : Parcelable {
  /**
   * Cached parse of lastPlayedJsonString; it is neither a Room column nor parcelled, so it starts
   * null after loading or unparcelling until init fills it.
   */
  @IgnoredOnParcel
  @Ignore
  @Json(ignore = true)
  private var lastPlayed: LastPlayed? = null

  /**
   * Cached parse of filesJsonString, with the same lifecycle as lastPlayed.
   */
  @IgnoredOnParcel
  @Ignore
  @Json(ignore = true)
  private var files: List<File> = emptyList()

  /**
   * 从 JSON 字符串解析文件列表和上次播放记录
   */
  private fun init() {
    // The string is parsed only while the cache is empty, so if it yields an empty list it is
    // parsed again on every call.
    files = files.ifEmpty { JsonHelper.fromJsonList(File::class.java, filesJsonString) }
    lastPlayed = lastPlayed ?: JsonHelper.fromJsonClass(LastPlayed::class.java, lastPlayedJsonString) as LastPlayed?
  }

  /**
   * Equality uses only the five identity fields, so two rows for the same file with different
   * progress, titles or timestamps compare equal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as LocalMediaRecordInfo

    if (fileId != other.fileId) return false
    if (mediaType != other.mediaType) return false
    if (tmdbId != other.tmdbId) return false
    if (collectionId != other.collectionId) return false
    if (mediaId != other.mediaId) return false

    return true
  }

  /**
   * Hashes the same five fields as equals, so equal records always share a hash code.
   */
  override fun hashCode(): Int {
    var result = fileId.hashCode()
    result = 31 * result + mediaType
    result = 31 * result + tmdbId.hashCode()
    result = 31 * result + (collectionId?.hashCode() ?: 0)
    result = 31 * result + mediaId.hashCode()
    return result
  }

  /**
   * init must run first, or files and lastPlayed would still be their empty and null defaults.
   */
  fun toMediaRecordInfo(): MediaRecordInfo {
    init()
    return MediaRecordInfo(
      id = mediaRecordId,
      posterImage = posterImage,
      mediaType = mediaType,
      tmdbId = tmdbId,
      collectionId = collectionId,
      mediaId = mediaId,
      lastPlayed = lastPlayed,
      playerTitle = playerTitle,
      sessionTitle = sessionTitle,
      sessionSubtitle = sessionSubtitle,
      files = files,
      updateTime = watchedTimestamp,
    )
  }

  /**
   * An empty tmdbId becomes null again, reversing the `?: ""` applied in fromWatchRecord.
   */
  fun toWatchRecord(): WatchRecord {
    return WatchRecord(
      fileId = fileId,
      mediaType = mediaType,
      tmdbId = tmdbId.ifEmpty { null },
      collectionId = collectionId,
      mediaId = mediaId,
      seasonIndex = seasonIndex,
      episodeIndex = episodeIndex,
      watchedDuration = watchedDuration,
      totalDuration = totalDuration,
      playerTitle = playerTitle,
      sessionTitle = sessionTitle,
      sessionSubtitle = sessionSubtitle,
      watchedTimestamp = watchedTimestamp
    )
  }

  companion object {
    /**
     * Files and lastPlayed from info take priority; detail supplies files only when info has none
     * or an empty list.
     */
    fun fromWatchRecord(record: WatchRecord, detail: IDetail? = null, info: MediaRecordInfo? = null): LocalMediaRecordInfo {
      var lastPlayed = info?.lastPlayed
      var files = info?.files
      if (files.isNullOrEmpty()) {
        when (detail) {
          is MovieDetail -> {
            files = detail.files
          }

          is MultiVersionSeriesDetail -> {
            // Picks the first season whose index matches, then the first version that holds an
            // episode with the matching episodeIndex.
            val episode = detail.seasons.firstOrNull { it.index == record.seasonIndex }
              ?.versions?.firstNotNullOfOrNull { version ->
                version.episodes.firstOrNull { it.index == record.episodeIndex }
              }
            if (lastPlayed == null) {
              // For example, with season 2 and episode 5 but no matching episode found, this
              // records LastPlayed(2, 0).
              lastPlayed = LastPlayed(record.seasonIndex, episode?.index ?: 0)
            }
            files = episode?.files
          }

          is Video -> {
            files = listOf(detail.file)
          }

          else -> {
            // Any other detail type leaves files null, which later stores an empty
            // filesJsonString.
            files = null
          }
        }
      }
      var posterImage = info?.posterImage
      var playerTitle = info?.playerTitle
      var sessionTitle = info?.sessionTitle
      var sessionSubtitle = info?.sessionSubtitle
      // For a recognised detail type, poster and titles come from detail and override info's;
      // otherwise info's values are kept.
      when (detail) {
        is MovieDetail -> {
          posterImage = detail.backgroundImage
          playerTitle = detail.playerTitle ?: detail.name
          sessionTitle = detail.playerTitle ?: detail.name
        }

        is MultiVersionSeriesDetail -> {
          val episode = detail.seasons.firstOrNull { it.index == record.seasonIndex }
            ?.versions?.firstNotNullOfOrNull { version ->
              version.episodes.firstOrNull { it.index == record.episodeIndex }
            }
          // An empty episode poster falls back to the series poster; a missing episode or a null
          // poster gives null, stored as "".
          posterImage = episode?.posterImage?.run { this.ifEmpty { detail.posterImage } }
          // Without a matching episode the format gets index 1 and an empty name.
          playerTitle = episode?.playerTitle
            ?: ContextUtils.getFormattedString(R.string.player_title_tv_format, detail.name, episode?.index ?: 1, episode?.name ?: "")
          sessionTitle = episode?.sessionTitle ?: detail.name
          sessionSubtitle = episode?.sessionSubtitle ?: ContextUtils.getFormattedString(R.string.player_session_subtitle_tv_format, episode?.index ?: 1, episode?.name ?: "")
        }

        is Video -> {
          // Video leaves posterImage and sessionSubtitle as taken from info.
          playerTitle = detail.fileName
          sessionTitle = detail.fileName
        }
      }
      // Writes the record's progress onto the matching File object itself, which is the same
      // object held in info's or detail's list.
      files?.find { it.id == record.fileId }?.let {
        it.watchedDuration = record.watchedDuration
        it.totalDuration = record.totalDuration
      }
      // mediaRecordId is empty when no info is given.
      return LocalMediaRecordInfo(
        fileId = record.fileId,
        mediaType = record.mediaType,
        tmdbId = record.tmdbId ?: "",
        collectionId = record.collectionId,
        mediaId = record.mediaId,
        seasonIndex = record.seasonIndex,
        episodeIndex = record.episodeIndex,
        watchedDuration = record.watchedDuration,
        totalDuration = record.totalDuration,
        playerTitle = playerTitle,
        sessionTitle = sessionTitle,
        sessionSubtitle = sessionSubtitle,
        watchedTimestamp = record.watchedTimestamp,
        posterImage = posterImage ?: "",
        mediaRecordId = info?.id.orEmpty(),
        filesJsonString = files?.let { JsonHelper.toJsonList(it) } ?: "",
        lastPlayedJsonString = lastPlayed?.let { JsonHelper.toJson2(it) } ?: "",
      )
    }
  }
}
