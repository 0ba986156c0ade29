/*
 * Describes one file from a Baidu cloud disk source as a MediaFile, mapped to snake_case JSON keys
 * and parcelable. fromFileInfo builds it from the disk source and a FileInfo detail, deriving the
 * name, path, type, times and size. The type checks all read displayName, which resolves a stored
 * "others" type from the detail and writes the result back into fileType. Equality and hashing use
 * fileId, sourceType, driveUserId and the effective path returned by filePath().
 */
package com.netease.briritec.source

import com.netease.briritec.utils.md5OrHash
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Objects
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class BaiduMediaFile(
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

    @Json(name = "file_size") override val fileSize: Long = 0L,

    @Json(name = "detail") var fileInfo: com.netease.libclouddisk.request.baidu.FileInfo? = null,
    @Json(name = "import_type") override val importType: String = "media_resource",
) : MediaFile {

    /**
     * The width comes from the detail's media info and falls back to 0 when the detail or its
     * media info is null; duration below does the same.
     */
    fun getVideoWidth(): Int = fileInfo?.mediaInfo?.width ?: 0

    override val duration: Long get() = fileInfo?.mediaInfo?.duration ?: 0L

    fun getSize(): Long = fileSize

    override val cloudType: Int?
        get() = null

    val extraInfo: String
        get() = ""

    override val parentFileId: String?
        get() = null

    // A file stored as "others" gets its real type from the detail on first access.
    override val displayName: String get() {
        if (fileType == "others") {
            // This write changes the instance itself, so later reads, copy() and JSON output all
            // carry the resolved type.
            fileType = fileInfo.typeOf()
        }
        return fileType
    }

    override val mediaKey: String
        get() = buildSourceKey()

    override val isNfo: Boolean
        get() = displayName == "nfo"

    override val isLocal: Boolean
        get() = isStrmFile()

    override val isDirectory: Boolean
        get() = displayName == "folder"

    override fun sourceType(): String {
        return sourceType
    }

    override fun fileName(): String {
        // Falls back to fileId when no name was stored.
        return fileName.ifEmpty { fileId }
    }

    override fun filePath(): String {
        // Falls back to the stored fileName field, not fileName(), so when both are empty the
        // result is an empty string rather than fileId.
        return filePath.ifEmpty { fileName }
    }

    override val isMedia: Boolean
        get() = displayName == "folder"

    override val isVideo: Boolean get() {
        return displayName == "video"
    }

    override val isSubtitle: Boolean get() {
        return displayName == "subtitle"
    }

    val path: String?
        get() {
            return null
        }

    override fun getDriveIdCount(): Int = fileInfo?.mediaInfo?.height ?: 0

    override fun getPathFor(source: Source): String? {
        return fileInfo?.dlink
    }

    @Json(ignore = true)
    override var detail: Any?
        get() = fileInfo
        set(value) {
            // A value of any other type is ignored and leaves fileInfo unchanged.
            if (value == null || value is com.netease.libclouddisk.request.baidu.FileInfo) {
                fileInfo = value as com.netease.libclouddisk.request.baidu.FileInfo?
            }
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BaiduMediaFile) return false
        // filePath() is compared rather than the field, so a file with path "" and name "a.mkv"
        // equals one with path "a.mkv" when the ids match.
        return fileId == other.fileId && sourceType == other.sourceType && driveUserId == other.driveUserId && filePath() == other.filePath()
    }

    override fun hashCode(): Int {
        // Hashes the same four values that equals compares, so equal objects get equal hashes.
        return Objects.hash(driveUserId, fileId, sourceType, filePath())
    }

    override fun toString(): String {
        return "$sourceType@$driveUserId/[$fileName]"
    }

    override fun getDisplayNameFor(source: Source): String {
        // Example: path2 "x" and fileId "123" produce the hash of the string "x_123".
        return (source.path2 + "_" + fileId).md5OrHash()
    }

    override val driveUserIdOrNull: String?
        get() = null

    override fun fileId(): String {
        return fileId
    }

    companion object {
        fun com.netease.libclouddisk.request.baidu.FileInfo?.typeOf(): String {
            // A missing detail, or any isDir other than 0, counts as a folder; otherwise
            // MediaFile.classify decides the type from the server file name, or from fileName when
            // that is empty.
            return if (this == null || isDir == 1 || isDir != 0) {
                "folder"
            } else MediaFile.classify(serverFileName.ifEmpty { fileName })
        }

        /**
         * The type is resolved here, so displayName never needs to resolve it later, and the
         * server times are multiplied by 1000, so a stored 5 becomes 5000.
         */
        fun fromFileInfo(baiduDiskSource: BaiduDiskSource, fileInfo: com.netease.libclouddisk.request.baidu.FileInfo): BaiduMediaFile {
            return BaiduMediaFile(
                driveUserId = baiduDiskSource.userId,
                sourceType = baiduDiskSource.type,
                fileId = fileInfo.fsId,
                fileName = fileInfo.serverFileName.ifEmpty { fileInfo.fileName },
                filePath = fileInfo.path,
                fileType = fileInfo.typeOf(),
                createTime = fileInfo.serverCTime * 1000L,
                updateTime = fileInfo.serverMTime * 1000L,
                fileSize = fileInfo.size,
                fileInfo = fileInfo
            )
        }
    }
}
