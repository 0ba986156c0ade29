/*
 * Describes one SMB file, folder or share as a MediaFile that can be parcelled and written as
 * JSON. fromSmbFile builds it by calling methods on the wrapped SMB object through reflection,
 * then sets the size for non-folders, so fileSize is the only field changed after construction.
 * The stored fileType drives displayName, which in turn drives every is* check. Identity rests
 * only on source type, user id and the trimmed path.
 */
package com.netease.briritec.source

import android.os.Parcelable
import com.netease.briritec.log.Ln
import com.netease.briritec.source.smb.SmbConstants
import com.netease.briritec.source.smb.SmbFile
import com.netease.briritec.utils.md5OrHash
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.lang.reflect.InvocationTargetException
import java.net.URLConnection
import java.util.Objects
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class SmbMediaFile(
    @Json(name = "type")
    val sourceType: String = "smb",

    @Json(name = "drive_user_id")
    override val driveUserId: String,

    @Json(name = "file_name")
    val fileName: String = "",

    @Json(name = "file_path")
    val filePath: String = "",

    @Json(name = "file_type")
    override val fileType: String = "others",

    @Json(name = "create_time")
    override val createTime: Long = 0,

    @Json(name = "update_time")
    override val updateTime: Long = 0,

    @Json(name = "file_size")
    override var fileSize: Long = 0,

    @Json(name = "import_type")
    override val importType: String = "media_resource"
) : MediaFile, Parcelable {
    companion object {
        /**
         * Reflective calls that fail inside the SMB object are unwrapped, so callers see the
         * original exception rather than InvocationTargetException.
         */
        fun fromSmbFile(source: SmbSource, smbFile: SmbFile): SmbMediaFile {
            // The trim drops a trailing slash, so a folder name read as "Movies/" is stored as
            // "Movies".
            val fileName = (SmbSource.SMBFILE.getMethod("getName")
                .invoke(smbFile.target) as String).trim('/')
            // A share counts as a folder without any network check; otherwise exists() must hold
            // before isDirectory is asked, and the && skips that second call when the entry is
            // gone.
            val isShare = smbFile.getLocator().getType() == SmbConstants.typeShare
            val isDirectory =
                isShare || (smbFile.exists() && try {
                    SmbSource.SMBFILE.getMethod("isDirectory")
                        .invoke(smbFile.target) as Boolean
                } catch (e: InvocationTargetException) {
                    // rethrow what the reflectively called method threw
                    throw e.cause ?: e
                })

            // The path comes from the URL with slashes stripped at both ends, e.g.
            // "/share/Movies/" becomes "share/Movies"; folders get type "folder" and files are
            // classified by their name.
            val result = SmbMediaFile(
                driveUserId = source.userId,
                fileName = fileName,
                filePath = (smbFile.target as URLConnection).url.path.trim('/'),
                fileType = if (isDirectory) {
                    "folder"
                } else {
                    MediaFile.classify(fileName)
                },
                createTime = try {
                    SmbSource.SMBFILE.getMethod("createTime")
                        .invoke(smbFile.target) as Long
                } catch (e: InvocationTargetException) {
                    throw e.cause ?: e
                },
                updateTime = try {
                    SmbSource.SMBFILE.getMethod("lastModified")
                        .invoke(smbFile.target) as Long
                } catch (e: InvocationTargetException) {
                    throw e.cause ?: e
                }
            )
            // Folders keep the default size 0; only files pay for the length lookup.
            if (!isDirectory) {
                result.fileSize = smbFile.length()
            }
            Ln.e(
                "SmbSource",
                "fromSmbFile(url=[${(smbFile.target as URLConnection).url}] fileName=${fileName}): $result"
            )
            return result
        }
    }

    override fun getDisplayNameFor(source: Source): String {
        // Joins the source's path2, the trimmed path and the size, then hashes the result, so the
        // same path with a new size gives a different name.
        return (source.path2 + "_" + filePath() + "_" + fileSize).md5OrHash()
    }
    override val mediaKey: String get() =
        this.buildSourceKey()


    override fun getPathFor(source: Source): String? {
        // Only an SmbSource can build a URL; any other source is logged and yields null.
        if (source !is SmbSource) {
            Ln.i("SmbSource", "invalid source type: ${source.javaClass}")
            return null
        }
        return source.getFullUrl(filePath, false)
    }

    /**
     * Returns the stored type, not a name; the is* properties below compare against it.
     */
    override val displayName: String
        get() = fileType

    override fun fileId(): String {
        return ""
    }

    override fun filePath(): String {
        return filePath.trim('/')
    }

    override fun fileName(): String {
        return fileName
    }

    fun fileSize(): Long {
        return fileSize
    }

    override val isDirectory: Boolean get() {
        return displayName == "folder"
    }

    /**
     * True for "video" and also for "folder".
     */
    override val isMedia: Boolean get() {
        return displayName == "video" || displayName == "folder"
    }

    override val isNfo: Boolean get() {
        return displayName == "nfo"
    }

    override val isSubtitle: Boolean get() {
        return displayName == "subtitle"
    }

    override val isVideo: Boolean get() {
        return displayName == "video"
    }

    override val isLocal: Boolean get() {
        return this.isStrmFile()
    }

    val category: Int?
        get() = null

    val width: Int
        get() = 0

    val height: Int
        get() = 0

    override val parentFileId: String
        get() = ""

    val contentHash: String
        get() = ""

    val thumbnail: String?
        get() = ""

    val downloadUrl: String?
        get() = null

    val mimeType: String?
        get() = null

    override val duration: Long
        get() = 0L

    override val driveId: String
        get() = ""

    override val cloudType: Int?
        get() = null

    override val collectionName: String?
        get() = null

    override val driveUserIdOrNull: String?
        get() = driveUserId

    override fun getDriveIdCount(): Int = 0

    /**
     * Reads always give Unit and writes are dropped; the property is left out of JSON.
     */
    @Json(ignore = true)
    override var detail: Any?
        get() =
            Unit
        set(detail) {
        }

    override fun sourceType(): String {
        return sourceType
    }

    /**
     * Equality uses only source type, user id and the trimmed path, so "/a/b/" and "a/b" match,
     * while name, size and times are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SmbMediaFile) return false
        val that = other as SmbMediaFile
        if (sourceType != that.sourceType) return false
        if (driveUserId != that.driveUserId) return false
        if (!filePath().equals(that.filePath())) return false
        return true
    }

    override fun hashCode(): Int {
        // Hashes the same three values that equals compares, which keeps the two consistent.
        return Objects.hash(driveUserId, sourceType, filePath())
    }

    override fun toString(): String {
        return "[$sourceType:$driveUserId]$filePath fileName=$fileName"
    }
}
