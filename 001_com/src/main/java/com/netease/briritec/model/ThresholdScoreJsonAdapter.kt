/*
 * Converts ThresholdScore to and from a JSON object with threshold_mb and score, using Moshi's
 * Long and Int adapters. Both properties are required, so fromJson needs no default-constructor
 * path.
 */
package com.netease.briritec.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ThresholdScoreJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ThresholdScore>() {

    /**
     * Index 0 is threshold_mb and 1 is score, matching the when branches.
     */
    private val options = JsonReader.Options.of("threshold_mb", "score")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "thresholdMb")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "score")

    override fun fromJson(reader: JsonReader): ThresholdScore {
        // Null means not yet seen; this is checked only once the whole object has been read.
        var thresholdMb: Long? = null
        var score: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    thresholdMb = longAdapter.fromJson(reader)
                    // A key that is present with JSON null fails at once, unlike an absent key.
                    if (thresholdMb == null) {
                        throw Util.unexpectedNull("thresholdMb", "threshold_mb", reader)
                    }
                }

                1 -> {
                    score = intAdapter.fromJson(reader)
                    if (score == null) {
                        throw Util.unexpectedNull("score", "score", reader)
                    }
                }

                -1 -> {
                    // Unknown keys return -1 and are skipped together with their values; a
                    // repeated known key overwrites the earlier value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Absent keys surface here as missingProperty, after the reader has consumed the whole
        // object.
        return ThresholdScore(
            thresholdMb = thresholdMb
                ?: throw Util.missingProperty("thresholdMb", "threshold_mb", reader),
            score = score
                ?: throw Util.missingProperty("score", "score", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: ThresholdScore?) {
        // Null input is refused rather than written as JSON null; nullSafe() wraps the adapter for
        // that case.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("threshold_mb")
        longAdapter.toJson(writer, value.thresholdMb)
        writer.name("score")
        intAdapter.toJson(writer, value.score)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ThresholdScore)"
}
