package com.netease.briritec.source

import android.os.Build
import android.os.ParcelFileDescriptor
import com.netease.briritec.log.Ln
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.md5OrHash
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.File
import java.nio.file.Files
import java.nio.file.attribute.BasicFileAttributes
import java.util.Objects
import kotlinx.parcelize.Parcelize

/**
 * Media file from the app's download storage.
 */
@JsonClass(generateAdapter = true)
@Parcelize
data class DownloadMediaFile(
    @Json(name = "type") @JvmField val sourceType: String = "local_download",
    @Json(name = "drive_user_id") override val driveUserId: String,
    @Json(name = "device_id") @JvmField val deviceId: String,
    @Json(name = "file_name") @JvmField val fileName: String = "",
    @Json(name = "file_path") @JvmField val filePath: String = "",
    @Json(name = "file_type") override val fileType: String = "others",
    @Json(name = "file_size") override val fileSize: Long = 0L,
    @Json(name = "create_time") override val createTime: Long = 0L,
    @Json(name = "update_time") override val updateTime: Long = 0L,
    @Json(name = "import_type") override val importType: String = "media_resource"
) : MediaFile {

    /**
     * The relative filePath doubles as the id, so entries with the same path share an id whatever
     * their size or times.
     */
    override fun fileId() = filePath

    /**
     * Returns fileType, not the sourceType that the JSON key "type" holds.
     */
    fun type() = fileType

    override fun sourceType() = sourceType

    fun importType() = importType

    override fun fileName() = fileName

    override fun filePath() = filePath

    /**
     * For a bare name such as a.mp4, parentFile is null and the result is "/"; for movies/a.mp4 it
     * is movies.
     */
    val parentPath: String get() {
        val file = File(filePath)
        return file.parentFile?.path ?: "/" // 返回文件的父目录路径，没有父目录时返回 "/"
    }
    override val duration: Long get() = 0L

    override val driveUserIdOrNull: String? get() = null

    override val driveId: String get() = deviceId

    /**
     * fromFile stores "folder" for directories and otherwise the result of MediaFile.classify, so
     * this test depends on how the entry was built.
     */
    override val isDirectory: Boolean get() = type() == "folder"

    override val mediaKey: String get() = this.buildSourceKey()

    override val displayName: String get() = fileType

    override val isSubtitle: Boolean get() = type() == "subtitle"

    /**
     * Entries typed nfo, folder or others are not media.
     */
    override val isMedia: Boolean get() = isVideo || isSubtitle

    override val isLocal: Boolean get() = this.isStrmFile()

    override val isVideo: Boolean get() = type() == "video"

    override val isNfo: Boolean get() = type() == "nfo"

    override val parentFileId: String? get() = null

    /**
     * Reads always yield Unit and writes are dropped, and the property is kept out of the JSON
     * mapping.
     */
    @Json(ignore = true)
    override var detail: Any?
        get() = Unit
        set(value) {}

    override fun getDriveIdCount(): Int = 0

    override val collectionName: String? get() = ""

    fun getSortOrder(): Int = 0

    override val cloudType: Int? get() = null

    override fun toString(): String {
        return "$sourceType@$driveUserId/$deviceId/[$fileName]($filePath)"
    }

    /**
     * Only the four identity fields are compared, so entries for the same path that differ in
     * name, type, size or times are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DownloadMediaFile) return false

        if (this.filePath != other.filePath) return false
        if (this.sourceType != other.sourceType) return false
        if (this.driveUserId != other.driveUserId) return false
        if (this.deviceId != other.deviceId) return false

        return true
    }

    /**
     * Uses exactly the fields that equals compares, so equal objects hash alike.
     */
    override fun hashCode(): Int = Objects.hash(driveUserId, deviceId, sourceType, filePath)

    override fun getPathFor(source: Source): String? {
        val fileSource = source as? DownloadSource ?: return null
        val file = File("${fileSource.path}/$filePath")
        return try {
            ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).use { pfd ->
                val fd = pfd.detachFd()
                "fd://$fd".also {
                    Ln.log("DownloadMediaFile", "downloadUrl($filePath) = $it")
                }
            }
        } catch (e: Throwable) {
            ContextUtils.logException(e)
            null
        }
    }

    /**
     * The result changes whenever the source key, path or size changes, and stays the same while
     * all three are unchanged.
     */
    override fun getDisplayNameFor(source: Source): String {
        return "${source.key}_${filePath}_${fileSize}".md5OrHash()
    }

    companion object {
        fun fromFile(
            source: DownloadSource,
            filePath: String
        ): DownloadMediaFile {
            // Unlike getPathFor, this joins source.path and filePath with no separator added. For
            // a file that can't be read, File.length and lastModified give 0.
            val file = File("${source.path}${filePath}")
            val name = file.name
            // Reading the creation time needs java.nio.file, which is available from API 26 (O).
            // Older devices and read failures record 0.
            val creationTime = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    Files.readAttributes(file.toPath(), BasicFileAttributes::class.java).creationTime().toMillis()
                } catch (e: Throwable) {
                    ContextUtils.logException(e)
                    0L
                }
            } else {
                0L
            }
            return DownloadMediaFile(
                driveUserId = source.userId,
                deviceId = source.deviceId,
                fileName = name,
                filePath = filePath,
                fileType = if (file.isDirectory) "folder" else MediaFile.classify(name),
                fileSize = file.length(),
                createTime = creationTime,
                updateTime = file.lastModified(),
                importType = "media_resource"
            )
        }
    }
}
