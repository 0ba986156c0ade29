/*
 * Converts EmbyMediaSource to and from a JSON object with Emby's capitalised keys. Moshi supplies
 * five delegate adapters once, at construction, and each adapter serves every field of its type:
 * required strings, nullable strings, nullable longs, the stream list and the nullable flag.
 * fromJson collects values into locals in any key order, skips unknown keys, and requires Id, Path
 * and MediaStreams. toJson writes all nine keys in one fixed order.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class EmbyMediaSourceJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<EmbyMediaSource>() {
    /**
     * Each name's position is the number selectName returns and the when branches match on, so
     * keep both in step when adding a key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "Id",
        "Path",
        "Container",
        "Size",
        "RunTimeTicks",
        "MediaStreams",
        "DirectStreamUrl",
        "XOriginDirectStreamUrl",
        "IsRemote",
    )

    /**
     * Serves both Id and Path, which must be non-null strings.
     */
    private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "id")

    /**
     * Shared by Container, DirectStreamUrl and XOriginDirectStreamUrl, all of which may be null.
     */
    private val containerAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "container")

    /**
     * javaObjectType yields the boxed Long adapter, so a JSON null reads as null instead of
     * failing; the same adapter also reads RunTimeTicks.
     */
    private val sizeAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "size")

    /**
     * Types builds the List<EmbyMediaStream> type, so Moshi supplies a list adapter that reads
     * each element as an EmbyMediaStream.
     */
    private val mediaStreamsAdapter: JsonAdapter<List<EmbyMediaStream>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, EmbyMediaStream::class.java),
            emptySet(), "mediaStreams")

    /**
     * The boxed Boolean adapter lets a JSON null map to null instead of failing.
     */
    private val isRemoteAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isRemote")

    override fun fromJson(reader: JsonReader): EmbyMediaSource {
        var id: String? = null
        var path: String? = null
        var container: String? = null
        var size: Long? = null
        var runTimeTicks: Long? = null
        var mediaStreams: List<EmbyMediaStream>? = null
        var directStreamUrl: String? = null
        // Holds the XOriginDirectStreamUrl value, which is passed to the constructor as
        // xOriginDirectStreamUrl.
        var xDirectStreamUrl: String? = null
        var isRemote: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "Id",
                    reader)
                1 -> path = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("path", "Path",
                    reader)
                2 -> container = containerAdapter.fromJson(reader)
                3 -> size = sizeAdapter.fromJson(reader)
                4 -> runTimeTicks = sizeAdapter.fromJson(reader)
                // An explicit null list fails here, while an empty array is accepted and becomes
                // an empty list.
                5 -> mediaStreams = mediaStreamsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mediaStreams", "MediaStreams", reader)
                6 -> directStreamUrl = containerAdapter.fromJson(reader)
                7 -> xDirectStreamUrl = containerAdapter.fromJson(reader)
                8 -> isRemote = isRemoteAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: an object with Id and Path but no MediaStreams throws missingProperty; one that
        // omits Size, IsRemote and the URLs builds with those fields set to null.
        return EmbyMediaSource(
            id = id ?: throw Util.missingProperty("id", "Id", reader),
            path = path ?: throw Util.missingProperty("path", "Path", reader),
            container = container,
            size = size,
            runTimeTicks = runTimeTicks,
            mediaStreams = mediaStreams ?: throw Util.missingProperty("mediaStreams", "MediaStreams", reader),
            directStreamUrl = directStreamUrl,
            xOriginDirectStreamUrl = xDirectStreamUrl,
            isRemote = isRemote,
        )
    }

    override fun toJson(writer: JsonWriter, value_: EmbyMediaSource?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Id")
        idAdapter.toJson(writer, value_.id)
        writer.name("Path")
        idAdapter.toJson(writer, value_.path)
        writer.name("Container")
        containerAdapter.toJson(writer, value_.container)
        writer.name("Size")
        sizeAdapter.toJson(writer, value_.size)
        writer.name("RunTimeTicks")
        sizeAdapter.toJson(writer, value_.runTimeTicks)
        writer.name("MediaStreams")
        mediaStreamsAdapter.toJson(writer, value_.mediaStreams)
        writer.name("DirectStreamUrl")
        containerAdapter.toJson(writer, value_.directStreamUrl)
        writer.name("XOriginDirectStreamUrl")
        containerAdapter.toJson(writer, value_.xOriginDirectStreamUrl)
        writer.name("IsRemote")
        isRemoteAdapter.toJson(writer, value_.isRemote)
        writer.endObject()
    }

    /**
     * The capacity of 37 matches the length of GeneratedJsonAdapter(EmbyMediaSource).
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(")
        append("EmbyMediaSource")
        append(')')
    }
}
