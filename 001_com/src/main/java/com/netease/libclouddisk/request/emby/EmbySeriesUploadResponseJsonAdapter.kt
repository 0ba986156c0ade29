/*
 * Converts EmbySeriesUploadResponse to and from JSON with the Moshi streaming API. A String
 * adapter handles series_id, and a List adapter handles seasons, with each element passed to
 * whatever adapter Moshi resolves for EmbySeriesSeasonResponse. fromJson fills nullable locals
 * while walking the object, refuses explicit nulls as they are read, and refuses absent keys once
 * the object ends. It does not call isValid, so an empty id or an empty seasons array still
 * parses. toJson writes series_id and then seasons.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class EmbySeriesUploadResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EmbySeriesUploadResponse>() {
    /**
     * Position 0 is series_id and position 1 is seasons. The branches in fromJson depend on this
     * order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("series_id", "seasons")

    private val seriesIdAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "seriesId")

    /**
     * The element type must be given as a parameterized List type, because List::class.java alone
     * would lose EmbySeriesSeasonResponse.
     */
    private val seasonsAdapter: JsonAdapter<List<EmbySeriesSeasonResponse>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java, EmbySeriesSeasonResponse::class.java
        ), emptySet(), "seasons"
    )

    override fun fromJson(reader: JsonReader): EmbySeriesUploadResponse {
        reader.beginObject()
        var seriesId: String? = null
        var seasons: List<EmbySeriesSeasonResponse>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Skipping both the name and the value keeps the reader aligned on the next
                    // key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    seriesId = seriesIdAdapter.fromJson(reader)
                    if (seriesId == null) {
                        throw Util.unexpectedNull("seriesId", "series_id", reader)
                    }
                }
                1 -> {
                    seasons = seasonsAdapter.fromJson(reader)
                    // A JSON null for seasons fails here. An empty array [] is accepted and yields
                    // an empty list.
                    if (seasons == null) {
                        throw Util.unexpectedNull("seasons", "seasons", reader)
                    }
                }
            }
        }
        reader.endObject()
        // These checks run only after endObject, so they report keys that never appeared. A
        // repeated key keeps the last value read.
        if (seriesId == null) {
            throw Util.missingProperty("seriesId", "series_id", reader)
        }
        if (seasons == null) {
            throw Util.missingProperty("seasons", "seasons", reader)
        }
        return EmbySeriesUploadResponse(
            seriesId = seriesId, seasons = seasons
        )
    }

    override fun toJson(writer: JsonWriter, value_: EmbySeriesUploadResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("series_id")
        seriesIdAdapter.toJson(writer, value_.seriesId)
        writer.name("seasons")
        // Each season is written through the element adapter, in list order.
        seasonsAdapter.toJson(writer, value_.seasons)
        writer.endObject()
    }

    override fun toString(): String {
        val result: String = run {
            // 46 equals 21 characters of prefix, plus 24 for "EmbySeriesUploadResponse", plus 1
            // closing parenthesis.
            val result = StringBuilder(46)
            result.append("GeneratedJsonAdapter(").append("EmbySeriesUploadResponse").append(')')
            result.toString()
        }
        return result
    }
}
