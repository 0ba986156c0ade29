package com.netease.briritec.source

import android.os.Build
import android.os.ParcelFileDescriptor
import android.os.Parcelable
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
 * 外部存储模式下的媒体文件
 * 通过 ExternalStorageSource 的 path 与 filePath 拼接得到实际文件路径
 */
@JsonClass(generateAdapter = true)
@Parcelize
data class ExternalStorageMediaFile(
    @Json(name = "type")
    val sourceType: String = "local",
    @Json(name = "drive_user_id")
    override val driveUserId: String,
    @Json(name = "device_id")
    val deviceId: String,
    @Json(name = "file_name")
    val fileName: String = "",
    @Json(name = "file_path")
    val filePath: String = "",
    @Json(name = "file_type")
    override val fileType: String = "others",
    @Json(name = "file_size")
    override val fileSize: Long = 0,
    @Json(name = "create_time")
    override val createTime: Long = 0,
    @Json(name = "update_time")
    override val updateTime: Long = 0,
    @Json(name = "import_type")
    override val importType: String = "media_resource"
) : MediaFile, Parcelable {

    /**
     * The relative filePath doubles as the id; it carries no source or device, so the same
     * relative path under two sources gives the same id.
     */
    override fun fileId(): String = filePath

    override fun fileName(): String = fileName

    override fun filePath(): String = filePath

    fun deviceId(): String = deviceId

    fun updateTime(): Long = updateTime

    fun getSourceUpdateTime(): Long = 0

    /**
     * A path with no separator, e.g. "a.mp4", has no parent file, so this returns "/".
     */
    fun parentPath(): String {
        return File(filePath).parentFile?.path ?: "/"
    }

    override val isDirectory: Boolean get() = displayName == "folder"

    override val isMedia: Boolean get() = displayName == "folder"

    /**
     * createFromFile sets fileType to "folder" for directories and otherwise to the result of
     * MediaFile.classify, so the flags below compare against those strings.
     */
    override val displayName: String get() = fileType

    override val isVideo: Boolean get() = displayName == "video"

    override val isSubtitle: Boolean get() = displayName == "subtitle"

    override val isNfo: Boolean get() = this.isIsoFile()

    fun fileSize(): Long = fileSize

    override val collectionName: String? get() = ""

    override val duration: Long get() = createTime

    override val parentFileId: String? get() = null

    override fun getPathFor(source: Source): String? {
        if (source !is ExternalStorageSource) return null

        // 通过 path + filePath 拼接得到实际文件路径
        val fullPath = "${source.path}/${filePath}"
        val file = File(fullPath)

        return try {
            ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).use { pfd ->
                val url = "fd://${pfd.detachFd()}"
                Ln.logError("ExternalStorageMediaFile", "downloadUrl($filePath) = $url")
                url
            }
        } catch (exception: Throwable) {
            ContextUtils.logException(exception)
            null
        }
    }

    override val mediaKey: String get() = this.buildSourceKey()

    override fun getDriveIdCount(): Int = 0

    /**
     * Hashes source.path2, the relative path and the size together, so the same path with a
     * changed size gives a different value.
     */
    override fun getDisplayNameFor(source: Source): String {
        return "${source.path2}_${filePath}_${fileSize}".md5OrHash()
    }

    fun importType(): String = importType

    override fun sourceType(): String = sourceType

    fun getSourceKind(): Int = 0

    override val driveId: String get() = driveUserId

    override val driveUserIdOrNull: String? get() = null

    override val cloudType: Int? get() = null

    override val isLocal: Boolean get() = this.isStrmFile()

    // 详情不参与序列化，写入被忽略
    @Json(ignore = true)
    override var detail: Any?
        get() = Unit
        set(value) {
        }

    companion object {
        /**
         * filePath is stored as given, relative to the source. java.io.File does not throw for a
         * missing file: length and lastModified then return 0 and isDirectory returns false.
         */
        fun createFromFile(source: ExternalStorageSource, filePath: String): ExternalStorageMediaFile {
            val fullPath = "${source.path}/${filePath}"
            val file = File(fullPath)
            // Creation time needs java.nio.file, which is available from API 26; on older
            // releases, or if reading the attributes fails, createTime is 0.
            val createTime = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    Files.readAttributes(file.toPath(), BasicFileAttributes::class.java).creationTime().toMillis()
                } catch (exception: Throwable) {
                    ContextUtils.logException(exception)
                    0L
                }
            } else 0L
            return ExternalStorageMediaFile(
                driveUserId = source.userId,
                deviceId = source.deviceId,
                fileName = file.name,
                filePath = filePath,
                fileType = if (file.isDirectory) "folder" else MediaFile.classify(file.name),
                fileSize = file.length(),
                updateTime = file.lastModified(),
                createTime = createTime
            )
        }
    }

    override fun toString(): String {
        val str = StringBuilder()
        str.append("$sourceType@$driveUserId/$deviceId")
        str.append("/[$fileName]")
        str.append("($filePath)")
        return str.toString()
    }

    /**
     * Size, times, name, type and importType are ignored, so records of one file taken at
     * different moments compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ExternalStorageMediaFile) return false
        if (filePath != other.filePath) return false
        if (sourceType != other.sourceType) return false
        if (driveUserId != other.driveUserId) return false
        if (deviceId != other.deviceId) return false
        return true
    }

    /**
     * Hashes exactly the four fields that equals compares, so equal records hash alike.
     */
    override fun hashCode(): Int {
        return Objects.hash(driveUserId, deviceId, sourceType, filePath)
    }
}
