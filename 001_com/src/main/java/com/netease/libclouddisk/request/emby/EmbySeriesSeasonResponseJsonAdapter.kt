/*
 * Converts EmbySeriesSeasonResponse to and from a JSON object with the Moshi streaming API. Key
 * names are matched through an Options table, and values are read and written by an Int adapter
 * and a String adapter that the Moshi instance supplies at construction. fromJson streams the
 * object into nullable locals and rejects explicit nulls while reading. After the object closes,
 * it rejects keys that never appeared. toJson always writes both keys, season_number first.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EmbySeriesSeasonResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EmbySeriesSeasonResponse>() {
    /**
     * The index order is relied on: selectName returns 0 for season_number and 1 for season_id,
     * which matches the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("season_number", "season_id")

    private val seasonNumberAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "seasonNumber")

    private val seasonIdAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "seasonId")

    override fun fromJson(reader: JsonReader): EmbySeriesSeasonResponse {
        reader.beginObject()
        var seasonNumber: Int? = null
        var seasonId: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped together with their values, so extra fields in the
                    // reply do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    seasonNumber = seasonNumberAdapter.fromJson(reader)
                    if (seasonNumber == null) {
                        // An explicit JSON null for a non-null property is an error rather than a
                        // default value.
                        throw Util.unexpectedNull(
                            "seasonNumber", "season_number", reader
                        )
                    }
                }
                1 -> {
                    seasonId = seasonIdAdapter.fromJson(reader)
                    if (seasonId == null) {
                        throw Util.unexpectedNull("seasonId", "season_id", reader)
                    }
                }
            }
        }
        reader.endObject()
        // This runs after the whole object has been read, so it catches keys that were absent. A
        // key that appears twice keeps its last value.
        if (seasonNumber == null) {
            throw Util.missingProperty("seasonNumber", "season_number", reader)
        }
        if (seasonId == null) {
            throw Util.missingProperty("seasonId", "season_id", reader)
        }
        return EmbySeriesSeasonResponse(
            seasonNumber = seasonNumber,
            seasonId = seasonId
        )
    }

    override fun toJson(writer: JsonWriter, value_: EmbySeriesSeasonResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("season_number")
        seasonNumberAdapter.toJson(writer, value_.seasonNumber)
        writer.name("season_id")
        seasonIdAdapter.toJson(writer, value_.seasonId)
        writer.endObject()
    }

    override fun toString(): String {
        val result: String = run {
            // 46 is the exact result length: 21 characters for "GeneratedJsonAdapter(", 24 for the
            // class name, and 1 for the closing parenthesis.
            val result = StringBuilder(46)
            result.append("GeneratedJsonAdapter(").append("EmbySeriesSeasonResponse").append(')')
            result.toString()
        }
        return result
    }
}
