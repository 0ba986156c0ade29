package com.netease.briritec.source

import com.netease.briritec.log.Ln
import com.netease.briritec.utils.md5OrHash
import com.netease.libclouddisk.request.wopan.WoPanFileInfo
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Objects
import java.util.TimeZone
import kotlinx.parcelize.Parcelize

/**
 * Describes one WoPan cloud-drive entry as a MediaFile; Moshi reads and writes it as JSON and it
 * can be passed as a Parcelable, but fid is left out of JSON and is filled from the attached
 * WoPanFileInfo.
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class WoPanMediaFile(
    @Json(name = "drive_user_id") override val driveUserId: String,
    @Json(name = "type") @JvmField val sourceType: String,
    @Json(name = "file_id") @JvmField val fileId: String,
    @Json(ignore = true) @JvmField var fid: String? = null,
    @Json(name = "parent_file_id") override val parentFileId: String?,
    @Json(name = "file_name") @JvmField val fileName: String = "",
    @Json(name = "file_path") @JvmField val filePath: String = "",
    @Json(name = "file_type") override val fileType: String = "others",
    @Json(name = "create_time") override val createTime: Long = 0L,
    @Json(name = "update_time") override val updateTime: Long = 0L,
    @Json(name = "file_size") override val fileSize: Long = 0L,
    @Json(name = "detail") @JvmField var fileInfo: WoPanFileInfo? = null,
    @Json(name = "import_type") override val importType: String = "media_resource",
) : MediaFile {
    override fun fileId(): String = fileId

    override fun fileName(): String = fileName

    override fun filePath(): String = filePath

    override val driveUserIdOrNull: String? get() = null

    fun getSortIndex() = 0

    override val driveId: String get() = ""

    override fun getDriveIdCount(): Int = 0

    override val collectionName: String? get() = ""

    override val cloudType: Int? get() = null

    override val duration: Long get() = createTime

    override val isMedia: Boolean get() = displayName == "folder"

    override val isVideo: Boolean get() = displayName == "video"

    override fun sourceType(): String = sourceType

    override fun getPathFor(source: Source): String? = fileInfo?.downloadUrl

    /**
     * The name hashes the source's path2 together with fileId, so the same file seen through two
     * sources with different path2 values gets two different names.
     */
    override fun getDisplayNameFor(source: Source): String = "${source.path2}_$fileId".md5OrHash()

    /**
     * fileType is only "folder" when fromFileInfo saw WoPan fileType "0", so directory detection
     * rests on that mapping.
     */
    override val isDirectory: Boolean get() = displayName == "folder"

    override val isLocal: Boolean get() = isStrmFile()

    /**
     * displayName returns the category string held in fileType, so the checks on it compare
     * categories such as "folder", "video" or "subtitle" rather than file names.
     */
    override val displayName: String get() = fileType

    override val isNfo: Boolean get() = isIsoFile()

    override val mediaKey: String get() = buildSourceKey()

    @Json(ignore = true)
    override var detail: Any?
        get() = fileInfo
        set(detail) {
            // The type check also accepts null, so setting detail to null clears both fileInfo and
            // fid, while a value of any other type is ignored and leaves both fields unchanged.
            detail.let {
                if (it is WoPanFileInfo?) {
                    fileInfo = it

                    fid = it?.fid
                }
            }
        }

    override val isSubtitle: Boolean get() = displayName == "subtitle"

    /**
     * Identity is fileId, sourceType, driveUserId and filePath only, so a refreshed copy with a
     * new name, size, times or detail still counts as equal; hashCode below hashes the same four
     * fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WoPanMediaFile) return false

        if (fileId != other.fileId) return false
        if (sourceType != other.sourceType) return false
        if (driveUserId != other.driveUserId) return false
        if (filePath != other.filePath) return false

        return true
    }

    override fun hashCode(): Int = Objects.hash(driveUserId, fileId, sourceType, filePath)

    override fun toString(): String = "$sourceType@$driveUserId/[$filePath}](${fileId})"

    companion object {
        /**
         * parentFileId prefers the explicit fileId, then the parent file's id, else "". Without an
         * explicit filePath, the path joins the parent path (or parent name) with the entry name:
         * parent "/Movies" plus "a.mkv" gives "/Movies/a.mkv", and no parent gives "/a.mkv".
         */
        fun fromFileInfo(
            source: WoPanSource,
            info: WoPanFileInfo,
            fileId: String?,
            file: WoPanMediaFile? = null,
            filePath: String? = null,
        ): WoPanMediaFile = WoPanMediaFile(
            driveUserId = source.userId,
            sourceType = source.type,
            fileId = info.id ?: "",
            fid = info.fid,
            parentFileId = fileId ?: file?.fileId ?: "",
            fileName = info.name ?: "",
            filePath = filePath ?: "${file?.filePath ?: file?.fileName ?: ""}/${info.name ?: ""}",
            fileType = when (info.fileType) {
                "0" -> "folder"
                "2" -> "video"
                else -> MediaFile.classify(info.name)
            },
            createTime = parseTimestamp(info.createTime),
            updateTime = parseTimestamp(info.createTime),
            fileSize = info.size,
            fileInfo = info
        )

        /**
         * Turns a WoPan time string into epoch milliseconds, returning 0 for null, empty,
         * non-numeric or unparseable input.
         */
        fun parseTimestamp(s: String?): Long {
            if (s.isNullOrEmpty()) return 0L

            // 1. 14 位格式 "yyyyMMddHHmmss"
            if (s.length == 14 && s.all { it.isDigit() }) {
                return try {
                    // A new formatter is built on every call, so no formatter state is shared
                    // between callers.
                    val format = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).apply {
                        timeZone = TimeZone.getTimeZone("Asia/Shanghai")
                    }
                    val date = format.parse(s)
                    date?.time ?: 0L
                } catch (t: Throwable) {
                    // The error is only logged, and 0 is returned just as for missing input.
                    Ln.d("WoPanMediaFile", "wopanDate2Timestamp parse failed: $s, ${t.stackTraceToString()}")
                    0L
                }
            }

            // 2. 10 位或其他长度的纯数字 → Unix 时间戳（秒/毫秒）
            val numericValue = s.toLongOrNull()
            if (numericValue != null) {
                // Ten digits are read as seconds, so "1700000000" becomes 1700000000000; any other
                // numeric length, such as a 13-digit value, is returned as is.
                return if (s.length == 10) numericValue * 1000L else numericValue
            }

            return 0L
        }
    }
}
