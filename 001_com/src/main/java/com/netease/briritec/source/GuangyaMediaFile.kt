/*
 * Models one Guangya disk entry as a Moshi-serializable, parcelable MediaFile. Most of the media
 * properties come from the optional GuangyaFileInfo detail and fall back to 0, null or empty when
 * it is absent. The file type is stored as "others" until fileType() can resolve it from the
 * detail, and it then keeps the result. The companion builds instances from a listing entry and
 * its parent path. Equality and hashing use identity fields only and ignore the detail and the
 * timestamps.
 */
package com.netease.briritec.source

import com.netease.briritec.utils.md5OrHash
import com.netease.libclouddisk.request.guangya.GuangyaFileInfo
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize
import java.util.Objects

@JsonClass(generateAdapter = true)
@Parcelize
data class GuangyaMediaFile(
    @Json(name = "drive_user_id")
    override val driveUserId: String,
    @Json(name = "type")
    val sourceType: String,
    @Json(name = "file_id")
    val fileId: String,
    @Json(name = "drive_id")
    override val driveId: String = "",
    @Json(name = "parent_file_id")
    override val parentFileId: String?,
    @Json(name = "file_name")
    val fileName: String = "",
    @Json(name = "file_path")
    val filePath: String = "",
    @Json(name = "file_type")
    override var fileType: String = "others",
    @Json(name = "collection_name")
    override val collectionName: String = "",
    @Json(name = "create_time")
    override val createTime: Long = 0,
    @Json(name = "update_time")
    override val updateTime: Long = 0,
    @Json(name = "file_size")
    override val fileSize: Long = 0L,
    @Json(name = "detail")
    var fileInfo: GuangyaFileInfo? = null
) : MediaFile {

    /**
     * Always null for this source.
     */
    val episodeNumber: Int?
        get() = null

    /**
     * Hashing source.key together with fileId keeps the same file id distinct across different
     * sources.
     */
    fun mediaKey(source: Source): String = (source.key + "_" + fileId).md5OrHash()

    /**
     * Falls back to 0 when there is no detail, and so does videoWidth.
     */
    val videoHeight: Int
        get() = fileInfo?.videoHeight ?: 0

    val bizId: String?
        get() = fileInfo?.bizId

    val videoWidth: Int
        get() = fileInfo?.videoWidth ?: 0

    override val resolutionWidth: Int get() = videoWidth

    override val resolutionHeight: Int get() = videoHeight

    /**
     * Turns a null parent into "" for callers that need a non-null id.
     */
    fun parentFileId(): String = parentFileId ?: ""

    /**
     * Always empty, since no cover is provided.
     */
    val coverPath: String
        get() = ""

    override val duration: Long
        get() = fileInfo?.duration ?: 0

    // The explicit size wins over the one reported in the detail
    fun fileSize(): Long = fileSize

    /**
     * Each of these type checks goes through fileType(), so reading one can resolve and store the
     * type as a side effect.
     */
    override val isDirectory: Boolean
        get() = fileType() == "folder"

    override val isVideo: Boolean
        get() = fileType() == "video"

    override val isNfo: Boolean
        get() = fileType() == "nfo"

    override val mediaKey: String
        get() = buildSourceKey()

    override val displayName: String
        get() = fileType()

    override val isSubtitle: Boolean
        get() = fileType() == "subtitle"

    /**
     * Only videos and folders count as media, so subtitles and nfo files do not.
     */
    override val isMedia: Boolean
        get() = isVideo || isDirectory

    override val isLocal: Boolean
        get() = isStrmFile()

    override val cloudType: Int?
        get() = null

    override fun getDriveIdCount(): Int = 0

    override fun getDisplayNameFor(source: Source): String = mediaKey(source)

    override fun sourceType(): String = sourceType

    override val driveUserIdOrNull: String?
        get() = null

    override val importType: String
        get() = "media_resource"

    /**
     * Kept out of JSON because the same object is already written under "detail" through fileInfo.
     */
    @Json(ignore = true)
    override var detail: Any?
        get() = fileInfo
        set(v) {
            // A null value passes the nullable type check and clears the detail, while a value of
            // any other type is silently ignored.
            if (v is GuangyaFileInfo?) {
                fileInfo = v
            }
        }

    override fun fileId(): String = fileId

    /**
     * For example, an empty fileName with fileId "42" gives "42".
     */
    override fun fileName(): String = if (fileName.isEmpty()) fileId else fileName

    /**
     * When no path is stored, one is built from fileName(), so fileId "42" with no name gives
     * "/42".
     */
    override fun filePath(): String = filePath.ifEmpty { "/" + fileName() }

    override fun getPathFor(source: Source): String? = fileInfo?.downloadUrl

    // An unresolved type is worked out from the detail once and kept
    fun fileType(): String {
        // A result of "others" is not final: later calls try again, so setting a detail afterwards
        // can still resolve the type.
        if (fileType == "others") {
            fileType = resolveFileType(fileInfo)
        }
        return fileType
    }

    override fun toString(): String {
        return buildString {
            append(sourceType)
            append('@')
            append(driveUserId)
            append('/')
            append(driveId)
            append("/[")
            append(fileName)
            append("](")
            append(fileId)
            append(')')
        }
    }

    /**
     * fileName, the timestamps, the size and the detail are not compared, though the name does
     * matter through the fallback in filePath().
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GuangyaMediaFile) return false

        if (fileId != other.fileId) return false
        if (sourceType != other.sourceType) return false
        if (driveUserId != other.driveUserId) return false
        if (driveId != other.driveId) return false
        if (filePath() != other.filePath()) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the same five values that equals compares, so equal objects hash alike.
        return Objects.hash(driveUserId, driveId, fileId, sourceType, filePath())
    }

    companion object {
        /**
         * A resType of 2 means a folder and 1 means a file classified by its name, while a missing
         * detail or any other resType stays "others".
         */
        fun resolveFileType(info: GuangyaFileInfo?): String = when {
            info != null && info.resType == 2 -> "folder"
            info != null && info.resType == 1 -> MediaFile.classify(info.fileName)
            else -> "others"
        }

        fun fromFileInfo(
            source: GuangyaDiskSource,
            fileInfo: GuangyaFileInfo,
            parentPath: String?
        ): GuangyaMediaFile {
            // The type is resolved up front, so fileType() will not resolve it again unless the
            // result is "others".
            val fileType = resolveFileType(fileInfo)
            val ctime = fileInfo.ctime
            // driveId is left at its "" default. ctime is multiplied by 1000 (5 becomes 5000). The
            // path joins the parent path and the name, so "/movies" and "a.mkv" give
            // "/movies/a.mkv", and a null parent gives "/a.mkv".
            return GuangyaMediaFile(
                sourceType = source.type,
                driveUserId = source.userId,
                fileId = fileInfo.fileId.toString(),
                parentFileId = fileInfo.parentId ?: "",
                fileName = fileInfo.fileName ?: "",
                filePath = (parentPath ?: "") + "/" + (fileInfo.fileName ?: ""),
                fileType = fileType,
                createTime = (ctime ?: 0) * 1000,
                updateTime = (ctime ?: 0) * 1000,
                fileSize = fileInfo.fileSize ?: 0,
                fileInfo = fileInfo
            )
        }
    }

}
