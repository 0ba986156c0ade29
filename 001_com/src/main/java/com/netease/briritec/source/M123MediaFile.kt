/*
 * Describes one file or folder from an M123 disk source as a MediaFile that can be parcelled and
 * stored as JSON. fromFileInfo copies a FileInfo listing entry into the stored fields and keeps
 * the entry itself as the detail. Several derived properties read a stored field first and fall
 * back to that detail. The file kind is held as a string, where "others" means not yet resolved,
 * and each is* check compares against it. Equality and hashing rest on owner, drive, file id,
 * source type and effective path, not on times, size or detail.
 */
package com.netease.briritec.source

import android.os.Parcelable
import com.netease.briritec.utils.md5OrHash
import com.netease.libclouddisk.request.m123.FileInfo
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Objects
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class M123MediaFile(
    @Json(name = "drive_user_id")
    override val driveUserId: String,
    @Json(name = "type")
    val sourceType: String,
    @Json(name = "file_id")
    val fileId: String,
    @Json(name = "drive_id")
    override val driveId: String = "",
    @Json(name = "file_name")
    val fileName: String = "",
    @Json(name = "file_path")
    val filePath: String = "",
    @Json(name = "file_type")
    private var storedFileType: String = "others",
    @Json(name = "collection_name")
    override val collectionName: String = "",
    @Json(name = "create_time")
    override val createTime: Long = 0,
    @Json(name = "update_time")
    override val updateTime: Long = 0,
    @Json(name = "file_size")
    private val storedFileSize: Long? = null,
    @Json(name = "detail")
    @property:Json(ignore = true)
    var fileInfo: FileInfo? = null,
    @Json(name = "import_type")
    override val importType: String = "media_resource",
): MediaFile, Parcelable {
    companion object {
        // Type 0 is a file whose kind follows from its name; everything else counts as a folder
        fun resolveFileType(info: FileInfo?): String {
            if (info != null && info.type == 0) {
                return MediaFile.classify(info.filename)
            }
            // A null detail also lands here, so a file without detail is treated as a folder.
            return "folder"
        }

        /**
         * The path is the parent path, a slash and the name: parent "/movies" and name "a.mkv"
         * give "/movies/a.mkv", and a null parent gives "/a.mkv". Times are parsed in the device
         * locale and time zone. A missing time gives 0, while a string in another layout makes
         * parse throw. driveId keeps its empty default.
         */
        fun fromFileInfo(disk: M123DiskSource, file: FileInfo, filePath: String?): M123MediaFile {
            return M123MediaFile(
                driveUserId = disk.userId,
                sourceType = disk.type,
                fileId = file.fileId,
                fileName = file.filename,
                filePath = "${filePath ?: ""}/${file.filename}",
                storedFileType = resolveFileType(file),
                createTime = file.createAt?.let { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(it) }?.time ?: 0,
                updateTime = file.updateAt?.let { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(it) }?.time ?: 0,
                storedFileSize = file.size ?: 0,
                fileInfo = file
            )
        }
    }

    override fun fileId(): String {
        return fileId
    }

    /**
     * Joins the source's path2 and the file id with an underscore before passing the result to
     * md5OrHash, so the name depends only on those two values.
     */
    override fun getDisplayNameFor(source: Source): String {
        return "${source.path2}_$fileId".md5OrHash()
    }

    /**
     * Known only once a detail with a url is attached; otherwise null.
     */
    override fun getPathFor(source: Source): String? {
        return fileInfo?.url
    }

    /**
     * With an empty name and path and fileId "42", fileName() gives "42" and filePath() gives
     * "/42".
     */
    override fun fileName(): String {
        return fileName.ifEmpty { fileId }
    }

    override fun filePath(): String {
        return filePath.ifEmpty { "/${fileName()}" }
    }

    override var detail: Any?
        get() = fileInfo
        set(detail) {
            // A non-null value that is not a FileInfo is ignored silently, leaving the old detail
            // in place; null clears it.
            if (detail != null && detail !is FileInfo) return
            fileInfo = detail as FileInfo?
        }

    override fun toString(): String {
        return "$sourceType@$driveUserId/$driveId/[$fileName]($fileId)"
    }

    /**
     * Hashes the same five values that equals compares, so equal objects share a hash. filePath()
     * is used instead of the field, so an empty path and "/name" count as the same when the name
     * matches.
     */
    override fun hashCode(): Int {
        return Objects.hash(driveUserId, driveId, fileId, sourceType, filePath());
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is M123MediaFile) return false
        if (this.fileId != other.fileId) return false
        if (this.sourceType != other.sourceType) return false
        if (this.driveUserId != other.driveUserId) return false
        if (this.driveId != other.driveId) return false
        if (this.filePath() != other.filePath()) return false
        return true
    }

    override fun describeContents() = 0

    override fun sourceType(): String {
        return sourceType
    }

    override val fileType: String
        get() {
            // "others" is resolved from the detail once it is present, and then kept
            if (storedFileType == "others") {
                // Without a detail this answers "folder" but stores nothing, so a detail attached
                // later can still change the kind. Meanwhile a file still marked "others" reports
                // isDirectory as true.
                val info = fileInfo ?: return resolveFileType(null)
                storedFileType = resolveFileType(info)
            }
            return storedFileType
        }

    override val isDirectory: Boolean
        get() = fileType == "folder"

    override val isVideo: Boolean
        get() = fileType == "video"

    override val isNfo: Boolean
        get() = fileType == "nfo"

    override val isSubtitle: Boolean
        get() = fileType == "subtitle"

    /**
     * Folders count as media too, so directories pass the same checks as videos.
     */
    override val isMedia: Boolean
        get() = isVideo || isDirectory

    override val isLocal: Boolean
        get() = isStrmFile()

    override val displayName: String
        get() = fileType

    override val mediaKey: String
        get() = buildSourceKey()

    /**
     * fromFileInfo always stores a size (0 when the entry has none), so the detail's size is
     * consulted only for objects built another way, such as from JSON without file_size.
     */
    override val fileSize: Long
        get() = storedFileSize ?: fileInfo?.size ?: 0L

    fun fileHash(): String {
        return fileInfo?.etag ?: ""
    }

    override val parentFileId: String
        get() = fileInfo?.parentFileId?.toString() ?: ""

    /**
     * Fixed answers: no duration, no cloud type and a drive id count of zero.
     */
    override val duration: Long
        get() = 0L

    override val cloudType: Int?
        get() = null

    override val driveUserIdOrNull: String?
        get() = driveUserId

    override fun getDriveIdCount(): Int = 0
}
