/*
 * Represents one entry of a 189 cloud disk, either a file or a folder, as a MediaFile that Moshi
 * can serialize and that can be parcelled. The companion factories build instances from remote
 * FileInfo or M189Folder records: they copy ids and names, form a path by appending the name to
 * the parent's relative path, classify a type, and parse timestamps. The fileType string drives
 * the video, folder, nfo and subtitle checks through displayName, which fills it in lazily. Size
 * and download path fall back to the attached FileInfo, and equality uses ids, source type and the
 * resolved path.
 */
package com.netease.briritec.source

import com.netease.briritec.utils.md5OrHash
import com.netease.libclouddisk.request.m189.FileInfo
import com.netease.libclouddisk.request.m189.M189Folder
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Objects
import kotlinx.parcelize.Parcelize

/**
 * @param fileId member of [FileInfo]
 * @param fileName member of [FileInfo]
 * @param parentFileId member of [FileInfo]
 * @param filePath do not exists in [FileInfo]
 * @param createTime member of [FileInfo]
 * @param fileSize member of [FileInfo]
 * @param fileType do not exists in [FileInfo]
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class M189MediaFile(
    @Json(name = "drive_user_id") override val driveUserId: String,
    @Json(name = "type") val sourceType: String,

    @Json(name = "file_id") val fileId: String,
    @Json(name = "parent_file_id") override val parentFileId: String? = "",
    @Json(name = "drive_id") override val driveId: String = "",

    @Json(name = "file_name") val fileName: String = "",
    @Json(name = "file_path") val filePath: String = "",
    @Json(name = "file_type") override var fileType: String = "others",
    @Json(name = "collection_name") override val collectionName: String = "",

    @Json(name = "create_time") override val createTime: Long = 0L,
    @Json(name = "update_time") override val updateTime: Long = 0L,
    @Json(name = "m189_cloud_type") override val cloudType: Int?,
    /** in bytes */
    @Json(name = "file_size") val storedFileSize: Long? = null,

    /**
     * underlying FileInfo
     */
    @Json(name = "detail") var fileInfo: FileInfo? = null,
    @Json(name = "import_type") override val importType: String = "media_resource",
) : MediaFile {
    /**
     * Recomputed by buildSourceKey on every read rather than stored.
     */
    override val mediaKey: String
        get() = buildSourceKey()

    /** The cloud type under its JSON name ("m189_cloud_type"): 1 personal, 2 family. */
    val m189CloudType: Int?
        get() = cloudType

    /**
     * Reads displayName, so checking this can rewrite fileType as a side effect.
     */
    override val isSubtitle: Boolean
        get() = displayName == "subtitle"

    /**
     * True for videos and folders; like the other type checks, it goes through displayName.
     */
    override val isMedia: Boolean
        get() = isVideo || isDirectory

    override val isLocal: Boolean
        get() = isStrmFile()

    override val driveUserIdOrNull: String?
        get() = driveUserId

    override fun getDriveIdCount(): Int = 0


    /**
     * 视频时长，
     */
    override val duration: Long
        get() = 0L

    /**
     * Classification uses the attached FileInfo's name, not fileName. Once a type other than
     * "others" is stored, it is kept. If classify still gives "others", the lookup runs again on
     * every read.
     */
    override val displayName: String
        get() {
            // resolve the type from the file name when it is not known yet
            if (fileType == "others") {
                fileType = MediaFile.classify(fileInfo?.name)
            }
            return fileType
        }

    @get:JvmName("driveIdCountValue")
    val driveIdCount: Int
        get() = 0

    val status: Int
        get() = 0

    @Json(ignore = true)
    override var detail: Any?
        get() = fileInfo
        set(value) {
            // The check `is FileInfo?` also matches null, so assigning null clears fileInfo, while
            // a value of any other type is silently ignored.
            if (value is FileInfo?) {
                fileInfo = value
            }
        }

    /**
     * Hashes "<path2>_<fileId>". For example, path2 "/a" with fileId "42" hashes "/a_42", so the
     * name is stable per source and file.
     */
    override fun getDisplayNameFor(source: Source): String =
        "${source.path2}_$fileId".md5OrHash()

    /**
     * Only entries with an attached FileInfo have a path; folders built by fromFolder return null.
     */
    override fun getPathFor(source: Source): String? =
        fileInfo?.fileDownloadUrl

    override fun fileId(): String = fileId

    /**
     * Falls back to the id, so fileId "42" with an empty name gives "42".
     */
    override fun fileName(): String = fileName.ifEmpty { fileId }

    /**
     * With both path and name empty and fileId "42", this gives "/42".
     */
    override fun filePath(): String = filePath.ifEmpty { "/${fileName()}" }

    fun driveUserId(): String = driveUserId

    override fun sourceType(): String = sourceType

    fun parentFileId(): String = parentFileId ?: ""

    fun importType(): String = importType

    fun thumbnailUrl(): String? = null

    fun downloadUrl(): String? = null

    /**
     * storedFileSize takes precedence, then FileInfo.size, then 0. Because fromFileInfo always
     * stores a non-null size, the FileInfo fallback only matters for decoded or root entries.
     */
    override val fileSize: Long get() = storedFileSize ?: fileInfo?.size ?: 0

    override val isDirectory: Boolean get() = displayName == "folder"

    override val isVideo: Boolean get() = displayName == "video"

    override val isNfo: Boolean get() = displayName == "nfo"

    /**
     * Uses the same fields as equals, including the fallback filePath(), so equal objects hash
     * alike.
     */
    override fun hashCode(): Int =
        Objects.hash(driveUserId, driveId, fileId, sourceType, filePath())

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is M189MediaFile) return false

        // Names, times, cloud type and the attached FileInfo are not compared.
        if (fileId != other.fileId) return false
        // also check disk type
        if (sourceType != other.sourceType) return false
        if (driveUserId != other.driveUserId) return false
        if (driveId != other.driveId) return false
        return filePath() == other.filePath()
    }

    override fun toString(): String {
        // For example, "m189@u1/d1/[a.mkv](42)(7)"; a null parent prints as empty parentheses.
        return "$sourceType@$driveUserId/$driveId/[$fileName]($fileId)(${parentFileId()})"
    }

    fun driveId(): String = driveId

    fun collectionName(): String = collectionName

    /**
     * rootFolder sets parentFileId to "root", leaves driveId empty, and fixes the type as "folder"
     * so isDirectory needs no classification.
     */
    companion object {

        /** A folder shown at the top of the disk (personal files or the family share). */
        @JvmStatic
        fun rootFolder(driveUserId: String, sourceType: String, fileId: String, fileName: String, filePath: String, cloudType: Int): M189MediaFile =
            M189MediaFile(driveUserId, sourceType, fileId, "root", "", fileName, filePath, "folder", "", 0L, 0L, cloudType)

        /**
         * Create [M189MediaFile] from [FileInfo].
         *
         * @param source driveUserId and sourceType
         * @param fileInfo remote fileInfo from 189 api
         * @param fileRelativePath relative path to current folder
         * @param fileType used as parent file id when [fileInfo] has none
         */
        fun fromFileInfo(
            source: M189DiskSource,
            fileInfo: FileInfo,
            fileRelativePath: String? = null,
            fileType: String? = null,
            isCloudType: Boolean
        ): M189MediaFile {
            val driveUserId = source.userId
            val sourceType = source.type
            val fileId = fileInfo.id.toString()
            val fileName = fileInfo.name ?: ""
            // A relative path "/Movies" and the name "a.mkv" give "/Movies/a.mkv". A null relative
            // path gives "/a.mkv".
            val fileRelativePath = "${fileRelativePath ?: ""}/${fileInfo.name ?: ""}"
            val extractedFileType = MediaFile.classify(fileInfo.name)
            val createTime = parseTime(fileInfo.createDate)
            val updateTime = parseTime(fileInfo.lastOpTime)
            // The parent id comes from FileInfo when it is present; otherwise the fileType
            // argument is used, then "".
            val sourceId = fileInfo.parentId ?: (fileType ?: "")
            // 2 marks the family share and 1 marks personal files, matching m189CloudType.
            val m189CloudType = if (isCloudType) 2 else 1
            // A null remote size becomes 0 here, so fileSize never reaches the FileInfo fallback
            // for these entries.
            val m189FileSize = fileInfo.size ?: 0L
            return M189MediaFile(
                driveUserId = driveUserId,
                sourceType = sourceType,
                fileId = fileId,
                parentFileId = sourceId,
                fileName = fileName,
                filePath = fileRelativePath,
                fileType = extractedFileType,
                createTime = createTime,
                updateTime = updateTime,
                cloudType = m189CloudType,
                storedFileSize = m189FileSize,
                fileInfo = fileInfo
            )
        }

        /**
         * Convert [M189Folder]
         *
         * @param source
         * @param folder remote folder info
         * @param folderRelativePath relative path to current folder
         * @param isCloudType
         * @return folder entry
         */
        fun fromFolder(
            source: M189DiskSource,
            folder: M189Folder,
            folderRelativePath: String?,
            isCloudType: Boolean
        ): M189MediaFile {
            val userId = source.userId
            val accountType = source.type
            val folderId = folder.id.toString()
            val fileName = folder.name ?: ""
            val filePath = "${folderRelativePath ?: ""}/${folder.name ?: ""}"
            // A fixed type, so folders skip name classification.
            val fileType = "folder"
            val m189CloudType = if (isCloudType) 2 else 1
            val createTime = parseTime(folder.createDate)
            val updateTime = parseTime(folder.lastOpTime)
            // No FileInfo is attached, so getPathFor returns null and fileSize is 0 unless the
            // object is later given detail.
            val sourceId = folder.parentId ?: ""
            return M189MediaFile(
                driveUserId = userId,
                sourceType = accountType,
                fileId = folderId,
                parentFileId = sourceId,
                fileName = fileName,
                filePath = filePath,
                fileType = fileType,
                createTime = createTime,
                updateTime = updateTime,
                cloudType = m189CloudType,
            )
        }

        /**
         * Datetime string parse to Long
         */
        fun parseTime(datetime: String?): Long {
            // Missing times map to 0, the same value returned for unparseable ones.
            if (datetime.isNullOrEmpty()) return 0L
            // A new formatter per call means no SimpleDateFormat instance is shared between
            // callers. The text is read in the device's default time zone.
            val timestampFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            // parse throws on a mismatched pattern. recover then tries the whole string as epoch
            // milliseconds, and a failure there becomes null.
            val date = runCatching {
                timestampFormat.parse(datetime)
            }.recover {
                // unix millis
                runCatching { Date(datetime.toLong()) }.getOrNull()
            }.getOrNull()
            // Any string that fits neither form ends up as 0.
            return date?.time ?: 0L
        }
    }
}
