/*
 * Reads and writes EditResult as a JSON object with keys media_type and tmdb_id, handing each
 * value to an Int or String adapter taken from Moshi. fromJson skips unknown keys and requires
 * media_type. It leaves tmdb_id null when that key is absent or null. toJson writes both keys and
 * throws on a null EditResult.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class EditResultJsonAdapter(moshi: Moshi) : JsonAdapter<EditResult>() {

    private val options: JsonReader.Options = JsonReader.Options.of("media_type", "tmdb_id")

    private val mediaTypeAdapter: JsonAdapter<Int> = moshi.adapter(
        Integer.TYPE,
        emptySet(),
        "mediaType"
    )

    private val tmdbIdAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "tmdbId"
    )

    override fun fromJson(reader: JsonReader): EditResult {
        reader.beginObject()

        var mediaType: Int? = null
        var tmdbId: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // media_type must be a non-null number. A JSON null fails here, while an absent
                // key fails only after the loop, when the object is built.
                0 -> mediaType = mediaTypeAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "mediaType", "media_type", reader)
                // There is no null check here, because tmdb_id may be null or missing. For
                // example, {"media_type":1} gives EditResult(mediaType = 1, tmdbId = null).
                1 -> tmdbId = tmdbIdAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return EditResult(
            mediaType = mediaType ?: throw Util.missingProperty("mediaType",
            "media_type", reader), tmdbId=tmdbId
        )
    }

    override fun toJson(writer: JsonWriter, value_: EditResult?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("media_type")
        mediaTypeAdapter.toJson(writer, value_.mediaType)
        writer.name("tmdb_id")
        tmdbIdAdapter.toJson(writer, value_.tmdbId)
        writer.endObject()
    }

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("EditResult").append(')')
    }
}
