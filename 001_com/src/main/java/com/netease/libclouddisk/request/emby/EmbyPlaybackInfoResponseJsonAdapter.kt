/*
 * Reads and writes EmbyPlaybackInfoResponse with Moshi, delegating the single MediaSources array
 * to a list adapter for EmbyMediaSource elements. fromJson skips unknown names and requires the
 * array to be present and non-null; toJson writes it back under the same name.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@OptIn(ExperimentalStdlibApi::class)
class EmbyPlaybackInfoResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EmbyPlaybackInfoResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("MediaSources")

    /**
     * The parameterized type makes Moshi look up an element adapter for EmbyMediaSource, so each
     * array entry goes through that type's own parsing.
     */
    private val listAdapter: JsonAdapter<List<EmbyMediaSource>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            EmbyMediaSource::class.java
        ), emptySet(), "mediaSources"
    )

    override fun fromJson(reader: JsonReader): EmbyPlaybackInfoResponse {
        var mediaSources: List<EmbyMediaSource>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    mediaSources = listAdapter.fromJson(reader)
                    // An explicit JSON null fails at once; an empty array is accepted and yields
                    // an empty list.
                    if (mediaSources == null) throw Util.unexpectedNull(
                        "mediaSources",
                        "MediaSources",
                        reader
                    )
                }

                -1 -> { // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // With no default for mediaSources, an object lacking the key fails here after the whole
        // object has been read.
        return EmbyPlaybackInfoResponse(
            mediaSources = mediaSources ?: throw Util.missingProperty(
                "mediaSources",
                "MediaSources",
                reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, value: EmbyPlaybackInfoResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("MediaSources")
        listAdapter.toJson(writer, value.mediaSources)

        writer.endObject()
    }

    /**
     * 46 matches the length of the built string, so the builder never grows.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("EmbyPlaybackInfoResponse")
        append(')')
    }
}
