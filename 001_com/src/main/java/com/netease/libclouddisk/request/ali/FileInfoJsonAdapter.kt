/*
 * Converts FileInfo to and from JSON with Moshi for fifteen snake_case keys. fromJson keeps one
 * local per property and a bit mask in which bit i stays set until the key at index i of options
 * has been read. After the object closes, a mask with all fifteen bits cleared allows the primary
 * constructor to be called directly. Any other mask goes through the cached reflective defaults
 * constructor, which substitutes FileInfo's declared defaults for the keys that were missing.
 * toJson writes every property back under the same key names in the same order.
 */
package com.netease.libclouddisk.request.ali

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FileInfoJsonAdapter(moshi: Moshi) : JsonAdapter<FileInfo>() {
    /**
     * Index i in this list is what selectName returns for that key and selects mask bit 1 shl i,
     * from 1 for drive_id up to 16384 for video_preview_metadata.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "drive_id",
        "file_id",
        "parent_file_id",
        "name",
        "size",
        "file_extension",
        "content_hash",
        "type",
        "thumbnail",
        "url",
        "created_at",
        "updated_at",
        "play_cursor",
        "video_media_metadata",
        "video_preview_metadata"
    )

    /**
     * This one adapter handles all twelve String properties.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "driveId")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "size")

    /**
     * The nested metadata adapters are obtained from the same Moshi instance, so they follow
     * whatever adapters it has registered for VideoMeta and VideoPreviewMeta.
     */
    private val nullableVideoMetaAdapter: JsonAdapter<VideoMeta?> = moshi.adapter(VideoMeta::class.java, emptySet(),
        "videoMediaMetadata")

    private val nullableVideoPreviewMetaAdapter: JsonAdapter<VideoPreviewMeta?> =
        moshi.adapter(VideoPreviewMeta::class.java, emptySet(), "videoPreviewMetadata")

    @Volatile
    private var cachedConstructor: Constructor<FileInfo>? = null

    override fun fromJson(reader: JsonReader): FileInfo {
        // These nulls are placeholders: for a key that never appears, the mask bit stays set and
        // the constructor replaces the null with the declared default.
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
        reader.beginObject()
        // Every bit starts set; bits above 14 are never cleared, which is why the all-read value
        // is negative.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    driveId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    fileId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    parentFileId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                // An explicit "size": null clears bit 4 and gives null, whereas a missing size key
                // leaves the bit set and gives the default 0.
                4 -> {
                    size = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    fileExtension = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    contentHash = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 64.inv()
                }
                7 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 128.inv()
                }
                8 -> {
                    thumbnail = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 256.inv()
                }
                9 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 512.inv()
                }
                10 -> {
                    createdAt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1024.inv()
                }
                11 -> {
                    updatedAt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2048.inv()
                }
                12 -> {
                    playCursor = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4096.inv()
                }
                13 -> {
                    videoMediaMetadata = nullableVideoMetaAdapter.fromJson(reader)
                    mask0 = mask0 and 8192.inv()
                }
                // Bit 14, 16384, is the last property bit.
                14 -> {
                    videoPreviewMetadata = nullableVideoPreviewMetaAdapter.fromJson(reader)
                    mask0 = mask0 and 16384.inv()
                }
            }
        }
        reader.endObject()
        // Every property was read: call the primary constructor, otherwise let the defaults fill the gaps
        if (mask0 == -32768) {
            return FileInfo(driveId, fileId, parentFileId, name, size, fileExtension, contentHash, type, thumbnail,
                    url, createdAt, updatedAt, playCursor, videoMediaMetadata, videoPreviewMetadata)
        }
        // The parameter types must match the primary constructor's types one for one and in order,
        // followed by the int mask and the defaults marker, or the lookup throws
        // NoSuchMethodException. Example: JSON with only file_id and name clears bits 1 and 3,
        // giving mask0 = -11; the constructor then uses null for the other Strings, 0 for size and
        // null for both metadata objects.
        return (cachedConstructor ?: FileInfo::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            Long::class.javaObjectType,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            VideoMeta::class.java,
            VideoPreviewMeta::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { cachedConstructor = it }).newInstance(
            driveId,
            fileId,
            parentFileId,
            name,
            size,
            fileExtension,
            contentHash,
            type,
            thumbnail,
            url,
            createdAt,
            updatedAt,
            playCursor,
            videoMediaMetadata,
            videoPreviewMetadata,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: FileInfo?) {
        // Null input throws; wrap with nullSafe() to write a nullable FileInfo.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All fifteen keys are passed to the writer even when their values are null, and the
        // writer's serializeNulls setting decides whether those keys appear in the output.
        writer.beginObject()
        writer.name("drive_id")
        nullableStringAdapter.toJson(writer, value_.driveId)
        writer.name("file_id")
        nullableStringAdapter.toJson(writer, value_.fileId)
        writer.name("parent_file_id")
        nullableStringAdapter.toJson(writer, value_.parentFileId)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("size")
        nullableLongAdapter.toJson(writer, value_.size)
        writer.name("file_extension")
        nullableStringAdapter.toJson(writer, value_.fileExtension)
        writer.name("content_hash")
        nullableStringAdapter.toJson(writer, value_.contentHash)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("thumbnail")
        nullableStringAdapter.toJson(writer, value_.thumbnail)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.name("created_at")
        nullableStringAdapter.toJson(writer, value_.createdAt)
        writer.name("updated_at")
        nullableStringAdapter.toJson(writer, value_.updatedAt)
        writer.name("play_cursor")
        nullableStringAdapter.toJson(writer, value_.playCursor)
        writer.name("video_media_metadata")
        nullableVideoMetaAdapter.toJson(writer, value_.videoMediaMetadata)
        writer.name("video_preview_metadata")
        nullableVideoPreviewMetaAdapter.toJson(writer, value_.videoPreviewMetadata)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(FileInfo)"
}
