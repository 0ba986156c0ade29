/*
 * Models one entry of a cloud-disk listing, either a file or a folder, as a MediaFile that can be
 * parcelled and serialised to JSON under snake_case keys. The companion's create and createFolder
 * build instances from ContentInfo and CatalogInfo records. They join a slash-separated path from
 * the parent and normalise timestamps through parseTimestamp. Most MediaFile queries derive from
 * fileInfo, the raw ContentInfo exposed as detail, and from fileType, which displayName fills in
 * from fileInfo while it is still "others". equals and hashCode share one identity: user id, drive
 * id, file id, source type and the effective path.
 */
package com.netease.briritec.source

import android.os.Parcelable
import com.netease.briritec.log.Ln
import com.netease.briritec.utils.md5OrHash
import com.netease.libclouddisk.request.m139.CatalogInfo
import com.netease.libclouddisk.request.m139.ContentInfo
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Objects
import java.util.TimeZone
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class M139MediaFile(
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
    override var fileType: String = "others",

    @Json(name = "collection_name")
    val collection: String = "",

    @Json(name = "create_time")
    val createdAt: Long = 0,

    @Json(name = "update_time")
    val updatedAt: Long = 0,

    @Json(name = "file_size")
    val size: Long? = null,

    @Json(name = "detail")
    var fileInfo: ContentInfo? = null,

    @Json(name = "import_type")
    override val importType: String = "media_resource"

) : MediaFile, Parcelable {
    override val parentFileId: String?
        get() = null

    override val cloudType: Int?
        get() = null

    override val mediaKey: String
        get() = buildSourceKey()

    /**
     * isNfo, isDirectory, isSubtitle, isVideo and isMedia all compare against displayName, so
     * reading any of them can trigger type resolution and rewrite fileType.
     */
    override val isNfo: Boolean
        get() = displayName == "nfo"

    override val isLocal: Boolean
        get() = isStrmFile()

    override val isDirectory: Boolean
        get() = displayName == "folder"

    override val driveUserIdOrNull: String?
        get() = driveUserId

    override fun getDriveIdCount(): Int = 0

    override fun getDisplayNameFor(source: Source): String = displayNameHash(source)

    override fun getPathFor(source: Source): String? = path(source)


    /**
     * Only ContentInfo values are stored; null clears fileInfo and any other type leaves it
     * unchanged.
     */
    @Json(ignore = true)
    override var detail: Any?
        get() = fileInfo
        set(value) {
            if (value == null) {
                fileInfo = null
            } else if (value is ContentInfo) {
                fileInfo = value
            }
        }

    override fun sourceType(): String = sourceType

    /**
     * With neither path nor name, this yields "/" followed by the file id, because fileName()
     * falls back to fileId.
     */
    override fun filePath(): String {
        if (filePath.isEmpty()) return "/" + fileName()
        return filePath
    }

    override fun fileName(): String {
        if (fileName.isEmpty()) return fileId
        return fileName
    }

    override val collectionName: String? get() = null
    override fun fileId(): String = fileId

    override val fileSize: Long
        get() {
            // An explicit size wins even when it is 0; otherwise contentSize from the detail is
            // parsed, with 0 for a missing or non-numeric value.
            if (size != null) return size
            return fileInfo?.contentSize?.toLongOrNull() ?: 0
        }

    override val createTime get() = createdAt
    // Duration in seconds, read from the "duration" entry of the extended info
    override val duration get() = (fileInfo?.extInfo?.item?.firstOrNull { it.key == "duration" }?.value?.toLongOrNull() ?: 0) / 1000L
    override val isSubtitle: Boolean get() = displayName == "subtitle"
    override fun toString(): String {
        return "$sourceType@$driveUserId/$driveId/[$fileName]($fileId)"
    }

    /**
     * Uses the same five values as equals and goes through filePath(), so an empty stored path
     * compares and hashes like "/" plus the name.
     */
    override fun hashCode(): Int = Objects.hash(driveUserId, driveId, fileId, sourceType, filePath())

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is M139MediaFile) return false
        if (fileId != other.fileId) return false
        if (sourceType != other.sourceType) return false
        if (driveUserId != other.driveUserId) return false
        if (driveId != other.driveId) return false
        if (filePath() != other.filePath()) return false
        return true
    }

    override val updateTime: Long
        get() = updatedAt
    /**
     * The resolved type is written back into fileType, so later reads skip the lookup unless it
     * came out as "others" again; it also changes what is serialised as file_type.
     */
    override val displayName: String
        get() {
            if (fileType == "others") {
                fileType = resolveFileType(fileInfo)
            }
            return fileType
        }

    companion object {
        /**
         * Content type "3" maps to "video" and "0" defers to MediaFile.classify on the name;
         * anything else, including a null info, gives "others".
         */
        fun resolveFileType(info: ContentInfo?): String {
            return when (info?.contentType) {
                "3" -> "video"
                "0" -> MediaFile.classify(info!!.contentName)
                else -> "others"
            }
        }

        fun create(
            source: M139DiskSource,
            contentInfo: ContentInfo,
            parent: MediaFile? = null,
            parentPath: String? = null
        ): M139MediaFile {
            val name = contentInfo.contentName ?: ""
            val sourceType = source.type
            val driveId = ""
            val fileId = contentInfo.contentID ?: ""
            // The parent path comes from parentPath first, then the parent's filePath() or
            // fileName(); with none, name "a.mkv" becomes "/a.mkv", and under parentPath "/movies"
            // it becomes "/movies/a.mkv".
            val path = parentPath
                ?: parent?.filePath()
                ?: parent?.fileName()
                ?: ""
            val p = "$path/$name"
            val fileType = resolveFileType(contentInfo)
            val createTime = parseTimestamp(contentInfo.exif?.createTime)
            val updateTime = parseTimestamp(contentInfo.updateTime)
            // Size is non-null here (0 when contentSize is missing or not a number), so fileSize
            // returns this value instead of re-reading the detail.
            val size = contentInfo.contentSize?.toLongOrNull() ?: 0L

            return M139MediaFile(
                driveUserId = source.userId,
                sourceType = sourceType,
                fileId = fileId,
                fileName = name,
                filePath = p,
                fileType = fileType,
                createdAt = createTime,
                updatedAt = updateTime,
                size = size,
                fileInfo = contentInfo
            )
        }

        /** A folder (catalog) of the listing; its catalog id is the file id used to list it. */
        fun createFolder(
            source: M139DiskSource,
            catalogInfo: CatalogInfo,
            parent: MediaFile? = null,
            parentPath: String? = null
        ): M139MediaFile {
            // Folders carry no detail, so size stays null and fileSize reports 0; fileType is
            // fixed to "folder", which displayName returns unchanged.
            val name = catalogInfo.catalogName ?: ""
            val path = parentPath
                ?: parent?.filePath()
                ?: parent?.fileName()
                ?: ""
            return M139MediaFile(
                driveUserId = source.userId,
                sourceType = source.type,
                fileId = catalogInfo.catalogID ?: "",
                fileName = name,
                filePath = "$path/$name",
                fileType = "folder",
                createdAt = parseTimestamp(catalogInfo.createTime),
                updatedAt = parseTimestamp(catalogInfo.updateTime),
            )
        }

        // Accepts "yyyyMMddHHmmss" (Shanghai time) or epoch seconds/milliseconds
        fun parseTimestamp(value: String?): Long {
            if (value.isNullOrEmpty()) return 0
            // Exactly 14 digits are read as a Shanghai-time date-time; a parse failure is logged
            // and returns 0 rather than falling through to the numeric branch.
            if (value.length == 14 && value.all { it.isDigit() }) {
                return try {
                    SimpleDateFormat("yyyyMMddHHmmss", Locale.US).apply {
                        timeZone = TimeZone.getTimeZone("Asia/Shanghai")
                    }.parse(value)?.time ?: 0
                } catch (e: Throwable) {
                    Ln.d(
                        "M139MediaFile",
                        "m139Date2Timestamp parse failed: $value, ${e.stackTraceToString()}"
                    )
                    0
                }
            }
            // Other input is read as a number, with 0 for non-numeric text; a 10-digit value
            // counts as seconds, so "1700000000" becomes 1700000000000, while other lengths are
            // returned unchanged.
            val longValue = value.toLongOrNull() ?: 0
            return if (value.length == 10) {
                longValue * 1000
            } else {
                longValue
            }
        }
    }

    override val isMedia: Boolean
        get() {
            return displayName == "folder"
        }
    override val isVideo: Boolean
        get() {
            return displayName == "video"
        }

    fun displayNameHash(source: Source): String {
        // The hashed input is the source key and the file id joined by an underscore; the file
        // name plays no part.
        return "${source.key}_${fileId}".md5OrHash()
    }

    /**
     * Null whenever no ContentInfo is attached, as for folders built by createFolder.
     */
    fun path(source: Source): String? = fileInfo?.presentURL

    val fileTypeStr: String
        get() = fileInfo?.contentType ?: ""

    val index: Int?
        get() = null

    val width: Int
        get() = 0

    val height: Int
        get() = 0

    val thumbnailUrl: String?
        get() = null

    val contentHash: String?
        get() = null

}
