/*
 * Presents a directory path as a single MediaFile built over a list of child MediaFile entries.
 * Drive, user, duration, creation time, detail and path lookups go to the first entry in the list,
 * and give empty strings, zero or null when the list is empty. displayName and fileSize come
 * instead from the entry whose filePath equals this path, and several is-flags are derived from
 * displayName. Equality and hashing depend on both path and the list contents.
 */
package com.netease.briritec.source

import com.netease.briritec.utils.md5OrHash
import java.io.File
import kotlinx.parcelize.Parcelize

@Parcelize
class PathMediaFile(val path: String, val mediaFiles: List<MediaFile>) : MediaFile {
    override val mediaKey: String
        get() = this.buildSourceKey()

    override val driveId: String
        get() = mediaFiles.firstOrNull()?.driveId ?: ""

    override val driveUserId: String
        get() = mediaFiles.firstOrNull()?.driveUserId ?: ""

    override val collectionName: String?
        get() = ""

    override fun getPathFor(source: Source): String? {
        return mediaFiles.firstOrNull()?.getPathFor(source)
    }

    // 由source的标识 + path 组装生成md5
    override fun getDisplayNameFor(source: Source): String {
        // For example, a source whose path2 is "nas" and a path of "/movies" hash the string
        // "nas_/movies".
        return (source.path2 + "_" + path).md5OrHash()
    }

    override fun fileId(): String = path

    override val parentFileId: String? get() = null

    fun extraInfo(): String? = null

    // 忽略结尾的分隔符后取最后一段
    override fun fileName(): String {
        // For "/movies/show/" the trailing separator is dropped, the last separator sits at index
        // 7, and "show" is returned.
        val trimmed = path.removeSuffix(File.separatorChar.toString())
        val index = trimmed.lastIndexOf(File.separatorChar)
        if (index < 0) return path
        return trimmed.substring(index + 1)
    }

    override fun filePath(): String = path

    override var detail: Any?
        get() = mediaFiles.firstOrNull()?.detail
        set(_) {}

    override val updateTime: Long
        get() = 0

    override val duration: Long
        get() = mediaFiles.firstOrNull()?.duration ?: 0

    override fun sourceType(): String {
        return mediaFiles.firstOrNull()?.sourceType() ?: ""
    }
    override val createTime: Long
        get() = mediaFiles.firstOrNull()?.createTime ?: 0

    fun typeFlag(): Int = 0

    override val cloudType: Int? get() = null

    override val importType: String get() = "media_resource"

    override fun getDriveIdCount(): Int = 0

    override val driveUserIdOrNull: String?
        get() = mediaFiles.firstOrNull()?.driveUserIdOrNull

    override val isVideo: Boolean
        get() = displayName == "video"

    override val displayName: String
        get() = mediaFiles.firstOrNull { it.filePath() == path }?.displayName ?: "folder"

    override val fileType: String
        get() = ""

    override val isMedia: Boolean
        get() = displayName == "folder"

    override val isDirectory: Boolean
        get() = displayName == "folder"

    override val isSubtitle: Boolean
        get() = displayName == "subtitle"

    override val isNfo: Boolean
        get() = isIsoFile()

    override val isLocal: Boolean
        get() = isStrmFile()

    override val fileSize: Long
        get() = mediaFiles.firstOrNull { it.filePath() == path }?.fileSize ?: 0L

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PathMediaFile) return false

        if (path != other.path) return false
        // List equality compares element by element in order, so the same entries in another order
        // are not equal.
        if (mediaFiles != other.mediaFiles) return false

        return true
    }

    override fun hashCode(): Int {
        var result = path.hashCode()
        result = 31 * result + mediaFiles.hashCode()
        return result
    }

    override fun toString(): String {
        return "PathMediaFile(path=$path mediaFileCount=${mediaFiles.size})"
    }

    companion object {
        fun create(path: String, mediaFiles: List<MediaFile>): PathMediaFile {
            // toList copies the input, so later changes to a caller's mutable list do not reach
            // this instance.
            return PathMediaFile(path, mediaFiles.toList())
        }
    }
}
