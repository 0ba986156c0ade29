/*
 * Wraps one entry of an Ali cloud drive listing as a MediaFile that Moshi can serialize and
 * Android can parcel. fromFileInfo builds an instance from a raw FileInfo: it converts ISO
 * timestamps to epoch milliseconds and derives the path from a parent folder. The raw FileInfo
 * stays attached as detail and supplies size, duration, dimensions, content hash and URL. Empty
 * names and paths are filled in by the accessor methods, an unresolved type is filled in lazily,
 * and equality rests on the ids, source type and resolved path.
 */
package com.netease.briritec.source

import androidx.annotation.WorkerThread
import com.netease.briritec.log.Ln
import com.netease.briritec.utils.md5OrHash
import com.netease.libclouddisk.request.ali.FileInfo
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Objects
import java.util.TimeZone
import kotlinx.parcelize.Parcelize

/**
 * Only driveUserId, sourceType and fileId lack defaults, so JSON must carry them. fileType is a
 * var so that fileType() can cache the type it resolves.
 */
@JsonClass(generateAdapter = true)
@Parcelize
data class AliMediaFile(
    @Json(name = "drive_user_id") override val driveUserId: String,
    @Json(name = "type") val sourceType: String,
    @Json(name = "file_id") val fileId: String,
    @Json(name = "drive_id") override val driveId: String = "",
    @Json(name = "file_name") val fileName: String = "",
    @Json(name = "file_path") val filePath: String = "",
    @Json(name = "file_type") override var fileType: String = "others",
    @Json(name = "collection_name") override val collectionName: String = "",
    @Json(name = "create_time") override val createTime: Long = 0L,
    @Json(name = "update_time") override val updateTime: Long = 0L,
    @Json(name = "file_size") val storedFileSize: Long? = null,
    @Json(name = "detail") var fileInfo: FileInfo? = null,
    @Json(name = "import_type") override val importType: String = TYPE_MEDIA,
) : MediaFile {

    companion object {

        const val TYPE_MEDIA = "media_resource"

        /**
         * Returns 0 for null or empty input and for any text that does not match the millisecond
         * UTC pattern, logging the failure instead of throwing.
         */
        fun parseIsoTimestamp(date: String?): Long {
            if (date.isNullOrEmpty()) {
                return 0
            }

            return try {
                // A fresh formatter is made on each call because SimpleDateFormat keeps mutable
                // state. The quoted Z is a literal, so the zone comes only from the UTC setting
                // below.
                with(SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)) {
                    timeZone = TimeZone.getTimeZone("UTC")
                    parse(date)?.time ?: 0L
                }
            } catch (e: Exception) {
                Ln.d("AliMediaFile", "date2timestamp parse failed: " + date + ", " + e.stackTraceToString())
                0L
            }
        }

        /**
         * A null detail and any type other than "file" map to "folder"; only files are classified
         * by their name.
         */
        fun resolveFileType(fileInfo: FileInfo?): String {
            if (fileInfo == null) return "folder"
            if (fileInfo.type == "folder") {
                return "folder"
            }
            if (fileInfo.type == "file") {
                return MediaFile.classify(fileInfo.name)
            }
            return "folder"
        }

        fun fromFileInfo(
            source: AliDiskSource,
            fileInfo: FileInfo,
            absFolderFile: AliMediaFile? = null,
            absFilePath: String? = null,
        ): AliMediaFile {
            // Without an explicit path, the child path is the parent's filePath() plus the name,
            // e.g. parent "/Movies" and name "a.mkv" give "/Movies/a.mkv"; with no parent the
            // result is "/a.mkv".
            val parentPath: String = if (absFilePath == null) {
                val path = absFolderFile?.filePath() ?: absFolderFile?.fileName() ?: ""
                "$path/${fileInfo.name}"
            } else absFilePath
            // Null ids and names from the detail become empty strings, and a missing size is
            // stored as 0 rather than null, so fileSize never falls through to the detail for
            // instances built here.
            return AliMediaFile(
                driveUserId = source.userId,
                sourceType = source.type,
                fileId = fileInfo.fileId ?: "",
                driveId = fileInfo.driveId ?: "",
                fileName = fileInfo.name ?: "",
                filePath = parentPath,
                fileType = resolveFileType(fileInfo),
                createTime = parseIsoTimestamp(fileInfo.createdAt),
                updateTime = parseIsoTimestamp(fileInfo.updatedAt),
                storedFileSize = fileInfo.size ?: 0L,
                fileInfo = fileInfo,
            )
        }
    }

    override val isDirectory: Boolean get() = fileType() == "folder"

    override val isNfo: Boolean get() = fileType() == "nfo"

    override val isVideo: Boolean get() = fileType() == "video"

    fun driveUserId(): String {
        return driveUserId
    }

    /**
     * Returns null whatever driveUserId holds; the non-null id is read through driveUserId().
     */
    override val driveUserIdOrNull: String? get() {
        return null
    }

    override val cloudType: Int? get() {
        return null
    }

    override fun fileId(): String {
        return fileId
    }

    fun driveId(): String {
        return driveId
    }

    /**
     * This property always yields null, unlike the parentFileId() function below, which reads the
     * detail.
     */
    override val parentFileId: String? get() {
        return null
    }

    override fun fileName(): String {
        // An empty name falls back to the file id.
        return fileName.ifEmpty { fileId() }
    }

    override fun filePath(): String {
        // An empty path becomes "/" plus fileName(), so when both name and path are empty the path
        // is "/" followed by the file id.
        return filePath.ifEmpty { "/${fileName()}" }
    }

    fun fileType(): String {
        // "others" means the type was not resolved yet
        if (fileType == "others") {
            // Caches the result in the field. If fileInfo is still null this yields "folder", and
            // that value sticks even if a detail is attached later.
            fileType = resolveFileType(fileInfo)
        }
        return fileType
    }

    fun contentHash(): String? {
        return fileInfo?.contentHash
    }

    fun parentFileId(): String {
        return fileInfo?.parentFileId ?: ""
    }

    override val fileSize: Long get() {
        // Prefers the stored size, then the detail's size, then 0.
        return storedFileSize ?: fileInfo?.size ?: 0L
    }

    fun updateTime(): Long {
        return updateTime
    }

    override val duration: Long get() {
        return fileInfo?.videoMediaMetadata?.duration?.toLong() ?: 0L
    }

    fun createTime(): Long {
        return createTime
    }

    fun width(): Int {
        return fileInfo?.videoMediaMetadata?.width ?: 0
    }

    fun height(): Int {
        return fileInfo?.videoMediaMetadata?.height ?: 0
    }

    fun importType(): String {
        return importType
    }

    override val mediaKey: String
        get() = buildSourceKey()

    override val displayName: String
        get() = fileType()

    override val isSubtitle: Boolean
        get() = fileType() == "subtitle"

    override val isMedia: Boolean
        get() = isVideo || isDirectory

    override val isLocal: Boolean
        get() = isStrmFile()

    override fun getDriveIdCount(): Int = 0

    override fun getDisplayNameFor(source: Source): String {
        // The key is source.path2, an underscore and the file id, e.g. "p_f1" for path2 "p" and id
        // "f1", and it is then hashed.
        val key = source.path2 + "_" + fileId()
        return key.md5OrHash()
    }

    @WorkerThread
    override fun getPathFor(source: Source): String? {
        // Null when no detail is attached.
        return fileInfo?.url
    }

    @Json(ignore = true)
    override var detail: Any?
        get() = fileInfo
        set(obj) {
            // Values of any other type are ignored, leaving the current detail in place.
            if (obj == null || obj is FileInfo) {
                fileInfo = obj as FileInfo?
            }
        }

    override fun sourceType(): String {
        return sourceType
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AliMediaFile) return false
        // Compares only the ids, the source type and the resolved path. Names, times, size and
        // detail are ignored, matching hashCode.
        if (fileId != other.fileId) return false
        if (sourceType != other.sourceType) return false
        if (driveUserId != other.driveUserId) return false
        if (driveId != other.driveId) return false
        if (filePath() != other.filePath()) return false
        return true
    }

    override fun hashCode(): Int {
        // Uses filePath() rather than the field, so the hash agrees with equals when the path is
        // derived.
        val path = filePath()
        return Objects.hash(driveUserId, driveId, fileId, sourceType, path)
    }

    override fun toString(): String {
        val builder = StringBuilder()
        builder.append(sourceType).append('@')
        builder.append(driveUserId).append('/')
        builder.append(driveId).append('/')
        // Prints the raw fileName field, so an empty name shows as [].
        builder.append('[').append(fileName).append(']')
        builder.append('(').append(fileId).append(')')
        return builder.toString()
    }

}
