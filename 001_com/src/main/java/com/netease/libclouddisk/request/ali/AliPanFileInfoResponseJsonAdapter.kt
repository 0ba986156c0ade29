/*
 * Converts AliPanFileInfoResponse to and from a JSON object with fifteen snake_case keys. fromJson
 * reads each known key into a local through a per-type adapter, raises a matching flag and skips
 * unknown keys. It then creates the response with its no-argument constructor and assigns only the
 * flagged properties. A missing key therefore leaves the property as the constructor set it, while
 * an explicit null overwrites it with null. toJson writes all fifteen keys in a fixed order.
 */
package com.netease.libclouddisk.request.ali

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AliPanFileInfoResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AliPanFileInfoResponse>() {
    /**
     * The index selectName returns follows this order, so the when branches in fromJson must be
     * renumbered if a key is added or moved.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "drive_id", "file_id", "parent_file_id", "name", "size",
        "file_extension", "content_hash", "type", "thumbnail", "url",
        "created_at", "updated_at", "play_cursor",
        "video_media_metadata", "video_preview_metadata"
    )

    /**
     * One instance serves all twelve string keys; the field name given here does not tie it to
     * drive_id alone.
     */
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "driveId")
    /**
     * Requested as the boxed Long type so that the adapter's result fits the nullable size value.
     */
    private val longAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "size")
    private val videoMetaAdapter: JsonAdapter<VideoMeta?> =
        moshi.adapter(VideoMeta::class.java, emptySet(), "videoMediaMetadata")
    private val videoPreviewMetaAdapter: JsonAdapter<VideoPreviewMeta?> =
        moshi.adapter(VideoPreviewMeta::class.java, emptySet(), "videoPreviewMetadata")

    override fun fromJson(reader: JsonReader): AliPanFileInfoResponse {
        var driveId: String? = null
        var fileId: String? = null
        var parentFileId: String? = null
        var name: String? = null
        var size: Long? = null
        var fileExtension: String? = null
        var contentHash: String? = null
        var type: String? = null
        var thumbnail: String? = null
        var url: String? = null
        var createdAt: String? = null
        var updatedAt: String? = null
        var playCursor: String? = null
        var videoMediaMetadata: VideoMeta? = null
        var videoPreviewMetadata: VideoPreviewMeta? = null

        // These flags tell an absent key apart from one present with a null value, since both
        // leave the local itself at null.
        var driveIdSet = false
        var fileIdSet = false
        var parentFileIdSet = false
        var nameSet = false
        var sizeSet = false
        var fileExtensionSet = false
        var contentHashSet = false
        var typeSet = false
        var thumbnailSet = false
        var urlSet = false
        var createdAtSet = false
        var updatedAtSet = false
        var playCursorSet = false
        var videoMediaMetadataSet = false
        var videoPreviewMetadataSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            // For {"name":"a.mp4","size":10,"extra":1}, selectName yields 3, 4 and -1. The first
            // two set name and size, and the last skips the unknown key together with its value.
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                // If a key repeats in the JSON, the later value replaces the earlier one and the
                // flag simply stays true.
                0 -> { driveId = stringAdapter.fromJson(reader); driveIdSet = true }
                1 -> { fileId = stringAdapter.fromJson(reader); fileIdSet = true }
                2 -> { parentFileId = stringAdapter.fromJson(reader); parentFileIdSet = true }
                3 -> { name = stringAdapter.fromJson(reader); nameSet = true }
                4 -> { size = longAdapter.fromJson(reader); sizeSet = true }
                5 -> { fileExtension = stringAdapter.fromJson(reader); fileExtensionSet = true }
                6 -> { contentHash = stringAdapter.fromJson(reader); contentHashSet = true }
                7 -> { type = stringAdapter.fromJson(reader); typeSet = true }
                8 -> { thumbnail = stringAdapter.fromJson(reader); thumbnailSet = true }
                9 -> { url = stringAdapter.fromJson(reader); urlSet = true }
                10 -> { createdAt = stringAdapter.fromJson(reader); createdAtSet = true }
                11 -> { updatedAt = stringAdapter.fromJson(reader); updatedAtSet = true }
                12 -> { playCursor = stringAdapter.fromJson(reader); playCursorSet = true }
                // Nested objects go whole to their own adapters, which consume the full sub-object
                // before the loop reads the next name.
                13 -> { videoMediaMetadata = videoMetaAdapter.fromJson(reader); videoMediaMetadataSet = true }
                14 -> { videoPreviewMetadata = videoPreviewMetaAdapter.fromJson(reader); videoPreviewMetadataSet = true }
            }
        }
        reader.endObject()

        // Properties whose flag is false keep the no-argument constructor's values, so in the
        // example above thirteen of them stay untouched.
        val result = AliPanFileInfoResponse()
        if (driveIdSet) result.driveId = driveId
        if (fileIdSet) result.fileId = fileId
        if (parentFileIdSet) result.parentFileId = parentFileId
        if (nameSet) result.name = name
        if (sizeSet) result.size = size
        if (fileExtensionSet) result.fileExtension = fileExtension
        if (contentHashSet) result.contentHash = contentHash
        if (typeSet) result.type = type
        if (thumbnailSet) result.thumbnail = thumbnail
        if (urlSet) result.url = url
        if (createdAtSet) result.createdAt = createdAt
        if (updatedAtSet) result.updatedAt = updatedAt
        if (playCursorSet) result.playCursor = playCursor
        if (videoMediaMetadataSet) result.videoMediaMetadata = videoMediaMetadata
        if (videoPreviewMetadataSet) result.videoPreviewMetadata = videoPreviewMetadata
        // Each call returns a fresh object; apart from the adapters, nothing is kept between
        // calls.
        return result
    }

    override fun toJson(writer: JsonWriter, value: AliPanFileInfoResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        val r = value
        // Unlike fromJson, this writes every key even when its property is null, and the null
        // value is handed to that key's adapter.
        writer.beginObject()
        writer.name("drive_id"); stringAdapter.toJson(writer, r.driveId)
        writer.name("file_id"); stringAdapter.toJson(writer, r.fileId)
        writer.name("parent_file_id"); stringAdapter.toJson(writer, r.parentFileId)
        writer.name("name"); stringAdapter.toJson(writer, r.name)
        writer.name("size"); longAdapter.toJson(writer, r.size)
        writer.name("file_extension"); stringAdapter.toJson(writer, r.fileExtension)
        writer.name("content_hash"); stringAdapter.toJson(writer, r.contentHash)
        writer.name("type"); stringAdapter.toJson(writer, r.type)
        writer.name("thumbnail"); stringAdapter.toJson(writer, r.thumbnail)
        writer.name("url"); stringAdapter.toJson(writer, r.url)
        writer.name("created_at"); stringAdapter.toJson(writer, r.createdAt)
        writer.name("updated_at"); stringAdapter.toJson(writer, r.updatedAt)
        writer.name("play_cursor"); stringAdapter.toJson(writer, r.playCursor)
        writer.name("video_media_metadata"); videoMetaAdapter.toJson(writer, r.videoMediaMetadata)
        writer.name("video_preview_metadata"); videoPreviewMetaAdapter.toJson(writer, r.videoPreviewMetadata)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AliPanFileInfoResponse)"
}
