/*
 * Describes one media source of an Emby item, which Moshi parses from JSON and Android passes
 * between components as a Parcelable. buildStreamUrl turns the source into a static stream URL
 * through EmbyUtils.resolveUrl, and filePath reduces its path to a readable file path. Equality
 * and hashing use only id, path and isRemote, so two sources that differ only in streams, sizes or
 * URLs count as equal.
 */
package com.netease.libclouddisk.request.emby

import android.net.Uri
import android.os.Parcelable
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.FnOSSource
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize
import java.io.File
import java.util.Objects

@JsonClass(generateAdapter = true)
@Parcelize
data class EmbyMediaSource(
    @Json(name = "Id") val id: String,
    @Json(name = "Path") val path: String,
    @Json(name = "Container") val container: String?,
    @Json(name = "Size") val size: Long?,
    @Json(name = "RunTimeTicks") val runTimeTicks: Long?,
    @Json(name = "MediaStreams") val mediaStreams: List<EmbyMediaStream>,
    @Json(name = "DirectStreamUrl") val directStreamUrl: String?,
    @Json(name = "XOriginDirectStreamUrl") val xOriginDirectStreamUrl: String?,
    @Json(name = "IsRemote") val isRemote: Boolean?
) : Parcelable {

    /**
     * Builds the static stream URL of this media source for the given item.
     * The extension comes from the container, else from the file path.
     */
    fun buildStreamUrl(source: BaseEmbySource, itemId: String): String {
        // Example: container mkv gives .mkv; an empty container with path /a/b.mp4 gives .mp4;
        // when neither is available the URL has no extension.
        val extension = container?.takeIf { it.isNotEmpty() }?.let { ".$it" }
            ?: File(path).extension.takeIf { it.isNotBlank() }?.let { ".$it" }
            ?: ""
        // FnOS servers get a lowercase videos path segment; every other source gets Videos.
        if (source is FnOSSource) {
            return EmbyUtils.resolveUrl(source, "/videos/" + itemId + "/stream" + extension + "?static=true&MediaSourceId=" + this@EmbyMediaSource.id, true)
        }
        return EmbyUtils.resolveUrl(source, "/Videos/" + itemId + "/stream" + extension + "?static=true&MediaSourceId=" + this@EmbyMediaSource.id, true)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EmbyMediaSource) return false

        if (id != other.id) return false
        if (path != other.path) return false
        if (isRemote != other.isRemote) return false

        return true
    }

    fun filePath(): String {
        // Any failure while parsing falls back to the raw path.
        return kotlin.runCatching {
            val uri = Uri.parse(path)
            if (uri.fragment.isNullOrEmpty()) {
                uri.path?.takeIf { it.isNotEmpty() && uri.path != "/" } ?: path
            } else {
                uri.path + "#" + uri.fragment
            }
        }.getOrElse { path } ?: path
    }

    override fun hashCode(): Int {
        // Hashes the same three fields that equals compares, so the two stay consistent.
        return Objects.hash(id, path, isRemote)
    }


    public fun getVideoWidth(): Int? = mediaStreams.find { it.type == "Video" }?.height
    public fun getVideoHeight(): Int? = mediaStreams.find { it.type == "Video" }?.width

    override fun toString(): String {
        return "EmbyMediaSource(id=$id, path=$path, container=$container, size=$size, runTimeTicks=$runTimeTicks, mediaStreams=$mediaStreams, directStreamUrl=$directStreamUrl, xDirectStreamUrl=$xOriginDirectStreamUrl, isRemote=$isRemote)"
    }

}
