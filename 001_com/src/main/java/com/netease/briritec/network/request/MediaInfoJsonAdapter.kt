/*
 * Parses and writes MediaInfo, where all five keys are required and non-null. fromJson collects
 * values in nullable locals while it iterates the object, then constructs MediaInfo and throws
 * when a key is absent. toJson emits all five keys in option order.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MediaInfoJsonAdapter(moshi: Moshi) : JsonAdapter<MediaInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "credential_count",
        "movie_count",
        "series_count",
        "other_count",
        "last_update_time"
    )

    /**
     * Int::class.java is the primitive int type, and one adapter serves all four counts. Moshi
     * rejects numbers outside the Int range, so a count of 3000000000 fails the parse instead of
     * wrapping.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "credentialCount")
    /**
     * The timestamp uses a Long adapter, so values past the Int limit are kept intact.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "lastUpdateTime")

    override fun fromJson(reader: JsonReader): MediaInfo {
        var credentialCount: Int? = null
        var movieCount: Int? = null
        var seriesCount: Int? = null
        var otherCount: Int? = null
        var lastUpdateTime: Long? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for any of these keys fails the parse instead of leaving the
                // variable null.
                0 -> credentialCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("credentialCount", "credential_count", reader)
                1 -> movieCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("movieCount", "movie_count", reader)
                2 -> seriesCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("seriesCount", "series_count", reader)
                3 -> otherCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("otherCount", "other_count", reader)
                4 -> lastUpdateTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastUpdateTime", "last_update_time", reader)
                -1 -> {
                    // Unknown keys are consumed name first and then value, because selectName does
                    // not advance past a name it fails to match.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Zero and negative numbers pass this step; the non-negative checks are left to
        // MediaInfo.isValid, so a parsed object can still be invalid.
        return MediaInfo(
            credentialCount = credentialCount ?: throw Util.missingProperty("credentialCount", "credential_count", reader),
            movieCount = movieCount ?: throw Util.missingProperty("movieCount", "movie_count", reader),
            seriesCount = seriesCount ?: throw Util.missingProperty("seriesCount", "series_count", reader),
            otherCount = otherCount ?: throw Util.missingProperty("otherCount", "other_count", reader),
            lastUpdateTime = lastUpdateTime ?: throw Util.missingProperty("lastUpdateTime", "last_update_time", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: MediaInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("credential_count").also { intAdapter.toJson(writer, value_.credentialCount) }
        writer.name("movie_count").also { intAdapter.toJson(writer, value_.movieCount) }
        writer.name("series_count").also { intAdapter.toJson(writer, value_.seriesCount) }
        writer.name("other_count").also { intAdapter.toJson(writer, value_.otherCount) }
        writer.name("last_update_time").also { longAdapter.toJson(writer, value_.lastUpdateTime) }
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(MediaInfo)"
}
