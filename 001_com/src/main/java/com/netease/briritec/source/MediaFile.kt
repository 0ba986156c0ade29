/*
 * Describes a file from any source through one interface: identity, path, type flags, timestamps
 * and size. It extends Parcelable, so instances can be put into Android parcels. Its companion
 * holds name-based helpers. classify sorts a name into video, subtitle, nfo or others, and the
 * subtitle-matching helpers build on it. fromJsonObject rebuilds a concrete file from JSON by
 * looking up the class registered for its "type" value.
 */
package com.netease.briritec.source

import android.os.Parcelable
import com.netease.briritec.log.Ln
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.JsonHelper
import org.json.JSONObject
import java.io.File
import java.util.Locale

interface MediaFile : Parcelable {
  fun sourceType(): String
  var detail: Any? //具体云盘的信息
  fun fileName(): String
  fun fileId(): String
  fun filePath(): String
  val driveId: String
  val fileType: String

  val parentFileId: String?
  val createTime: Long
  val updateTime: Long
  val cloudType: Int?
  val importType: String

  val collectionName: String? //选集名称

  val fileSize: Long

  fun getDisplayNameFor(source: Source): String

  fun getDriveIdCount(): Int

  /** The video's pixel size; 0 where the source does not report it. */
  val resolutionWidth: Int get() = 0

  val resolutionHeight: Int get() = 0

  fun getPathFor(source: Source): String?

  /** "driveUserId@type" (buildSourceKey). */
  val mediaKey: String

  val displayName: String

  val isSubtitle: Boolean
  val isNfo: Boolean
  val isVideo: Boolean
  val isMedia: Boolean
  val isLocal: Boolean
  val isDirectory: Boolean
  val duration: Long
  val driveUserId: String
  val driveUserIdOrNull: String?

  companion object {
    // Keywords that mark a file name as a video
    private val videoKeywords: List<String> by lazy(MediaExtensionsSupplier(0) as () -> List<String>)

    // Matched as ".ext" anywhere in the lower-cased name, not only at its end.
    private val subtitleExtensions = setOf(
      "ass",
      "srt",
      "ssa"
    )

    private val nfoExtensions = setOf(
        "nfo"
    )

    // Checks run in the order video, subtitle, nfo, so a name that contains a video keyword is
    // "video" even if it also contains ".srt". For example, "Movie.zh.SRT" becomes "movie.zh.srt"
    // and returns "subtitle" unless a video keyword occurs in it. A null name returns "others".
    @JvmStatic
    fun classify(name: String?): String {
      name?.let {
        val lowerCaseName = it.lowercase(Locale.getDefault())
        if (videoKeywords.any { keyword -> lowerCaseName.contains(keyword) }) return "video"
        if (subtitleExtensions.any { ext -> lowerCaseName.contains(".$ext") }) return "subtitle"
        if (nfoExtensions.any { ext -> lowerCaseName.contains(".$ext") }) return "nfo"
      }
      return "others"
    }

    // A local type whose registered source for that drive_user_id is an ExternalStorageSource
    // parses as ExternalStorageMediaFile. Any other type uses the class at
    // sourceClassMap[type].second. An unregistered type makes !! throw, which, like any parse
    // error, is logged and gives null.
    fun fromJsonObject(json: JSONObject): MediaFile? {
      try {
        val sourceType = json.optString("type")
        val driveUserId = json.optString("drive_user_id")
        if (sourceType == SourceType.local.value && SourceManager.findSourceByTypeAndUser(sourceType, driveUserId) is ExternalStorageSource) {
          return JsonHelper.fromJsonClass(ExternalStorageMediaFile::class.java, json.toString()) as MediaFile
        }
        return JsonHelper.fromJsonClass(Source.sourceClassMap[sourceType]?.second!!, json.toString()) as MediaFile
      } catch (t : Throwable) {
        ContextUtils.logException (t)
        Ln.logInfo("MediaFile", "fromJsonObject failed: $json")
        return null
      }
    }

    fun fromJsonString(jsonString: String): MediaFile? {
      try {
        // Catches text that is not a JSON object; fromJsonObject already catches its own failures.
        return fromJsonObject(JSONObject(jsonString))
      } catch (t : Throwable) {
        ContextUtils.logException (t)
        return null
      }
    }

    // Cuts at the first dot, unlike File.nameWithoutExtension, which cuts at the last.
    // "Movie.2020.mkv" gives "Movie", a name without a dot is returned whole, and ".hidden" gives
    // "".
    fun getNameWithoutExtension(fileName: String): String {
      fileName.indexOf('.').takeIf { it != -1 }?.let {
        return fileName.substring(0, it)
      }
      return fileName
    }

    // A downloaded video's companions: the video itself and any sibling named "<base>.<...>"
    // (subtitles such as "Movie.zh.srt" beside "Movie.mkv").
    fun isRelatedFile(fileName: String, mediaFileName: String): Boolean {
      if (fileName == mediaFileName) return true
      // The base is cut at the last dot, so "Movie.2020.mkv" matches "Movie.2020.en.srt" but not
      // "Movie.en.srt". An empty base, as for ".mkv", allows only the exact match above.
      val base = File(mediaFileName).nameWithoutExtension
      return base.isNotEmpty() && fileName.startsWith("$base.")
    }

    fun isVideoOrMedia(mediaFile: MediaFile): Boolean {
      return mediaFile.isVideo || mediaFile.isMedia
    }

    // Case-insensitive prefix test against the media name cut at its first dot. For "Movie.mkv",
    // both "movie.en.srt" and "Movie2.srt" match, while "Movie.nfo" fails the classify check.
    fun isSubtitleOf(subtitleFileName: String?, mediaFileName: String): Boolean {
      if (subtitleFileName == null) {
        return false
      }
      if (classify(subtitleFileName) != "subtitle") {
        return false
      }
      Ln.logWarning("MediaFile", "subtitleFileName: $subtitleFileName, mediaFileName: $mediaFileName")
      return subtitleFileName.startsWith(getNameWithoutExtension(mediaFileName), ignoreCase = true)
    }

    // Cuts both names at their first dot and compares them exactly, case-sensitively. "Movie.mkv"
    // matches "Movie.en.srt" but not "movie.srt" or "Movie2.srt".
    fun isSameBaseName(subtitleFileName: String?, mediaFileName: String): Boolean {
      if (subtitleFileName == null) {
        return false
      }
      if (classify(subtitleFileName) != "subtitle") {
        return false
      }
      return getNameWithoutExtension(mediaFileName) == getNameWithoutExtension(subtitleFileName)
    }
  }

  /**
   * Source-retained marker for type uses; it has no members and does not survive compilation.
   */
  @Retention(AnnotationRetention.SOURCE)
  @Target(AnnotationTarget.TYPE)
  annotation class FileType {
    companion object
  }

  @Retention(AnnotationRetention.SOURCE)
  @Target(AnnotationTarget.TYPE)
  annotation class ImportType {
    companion object
  }
}
