/*
 * Reads any JSON object into a new, empty VideoPreviewMeta, consuming and discarding every key.
 * Writing a VideoPreviewMeta always produces {}, and writing null throws.
 */
package com.netease.libclouddisk.request.ali

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class VideoPreviewMetaJsonAdapter(moshi: Moshi) : JsonAdapter<VideoPreviewMeta>() {
    private val options: JsonReader.Options = JsonReader.Options.of()


    override fun toString(): String = "GeneratedJsonAdapter(${"VideoPreviewMeta"})"

    override fun fromJson(reader: JsonReader): VideoPreviewMeta {
        reader.beginObject()
        while (reader.hasNext()) {
            // Because options holds no names, selectName returns -1 for every key, so only the
            // skip branch ever runs.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return VideoPreviewMeta()
    }

    override fun toJson(writer: JsonWriter, value: VideoPreviewMeta?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.endObject()
    }
}
