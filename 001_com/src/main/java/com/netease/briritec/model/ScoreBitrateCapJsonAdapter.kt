/*
 * Converts ScoreBitrateCap to and from a JSON object with the snake_case keys score_threshold and
 * max_bitrate_mbps, handing each value to Moshi's primitive int and float adapters. fromJson
 * accepts the keys in any order, skips unknown keys, and requires both keys to be present and
 * non-null. toJson always writes both keys, in a fixed order.
 */
package com.netease.briritec.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ScoreBitrateCapJsonAdapter(moshi: Moshi) : JsonAdapter<ScoreBitrateCap>() {

    /**
     * Option indices 0 and 1 match the when branches in fromJson, and selectName returns -1 for
     * any other key.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("score_threshold", "max_bitrate_mbps")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "scoreThreshold")

    private val floatAdapter: JsonAdapter<Float> =
        moshi.adapter(Float::class.javaPrimitiveType, emptySet(), "maxBitrateMbps")

    override fun toString(): String = "GeneratedJsonAdapter(ScoreBitrateCap)"

    override fun fromJson(reader: JsonReader): ScoreBitrateCap {
        reader.beginObject()
        // Nullable locals separate "not seen yet" from a parsed value; a repeated key overwrites
        // the earlier value, so the last occurrence wins.
        var scoreThreshold: Int? = null
        var maxBitrateMbps: Float? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    scoreThreshold = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("scoreThreshold", "score_threshold", reader)
                }
                1 -> {
                    maxBitrateMbps = floatAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("maxBitrateMbps", "max_bitrate_mbps", reader)
                }
                -1 -> {
                    // skipName and then skipValue discard an unknown key together with its whole
                    // value, nested objects included, so reading resumes at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key missing from the object fails here with missingProperty, while an explicit JSON
        // null was already rejected inside the loop by unexpectedNull.
        return ScoreBitrateCap(
            scoreThreshold = scoreThreshold ?: throw Util.missingProperty("scoreThreshold", "score_threshold", reader),
            maxBitrateMbps = maxBitrateMbps ?: throw Util.missingProperty("maxBitrateMbps", "max_bitrate_mbps", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ScoreBitrateCap?) {
        // A null value is rejected instead of written as JSON null, so callers that need null
        // output must use the nullSafe wrapper.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("score_threshold")
        intAdapter.toJson(writer, value.scoreThreshold)
        writer.name("max_bitrate_mbps")
        floatAdapter.toJson(writer, value.maxBitrateMbps)
        writer.endObject()
    }
}
