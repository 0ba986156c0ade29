/*
 * Converts IoThresholdScore to and from a JSON object with threshold_mbps and score. Neither field
 * has a default, so fromJson needs no mask and no reflective constructor. It collects values while
 * scanning keys, and after the object closes it throws for any key that never appeared. toJson
 * writes both fields every time.
 */
package com.netease.briritec.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class IoThresholdScoreJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<IoThresholdScore>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "threshold_mbps",
            "score",
        )

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(
        Float::class.javaPrimitiveType,
        emptySet(),
        "thresholdMbps",
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType,
        emptySet(),
        "score",
    )

    override fun toString(): String = "GeneratedJsonAdapter(IoThresholdScore)"

    override fun fromJson(reader: JsonReader): IoThresholdScore {
        // Null means not yet seen. A missing key is caught after the loop, while an explicit JSON
        // null throws earlier as unexpectedNull.
        var thresholdMbps: Float? = null
        var score: Int? = null

        reader.beginObject()

        while (reader.hasNext()) {
            // Unknown keys are skipped, and a repeated key keeps its last value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    thresholdMbps = floatAdapter.fromJson(reader)
                    if (thresholdMbps == null) {
                        throw Util.unexpectedNull(
                            "thresholdMbps",
                            "threshold_mbps",
                            reader,
                        )
                    }
                }

                1 -> {
                    score = intAdapter.fromJson(reader)
                    if (score == null) {
                        throw Util.unexpectedNull("score", "score", reader)
                    }
                }
            }
        }

        reader.endObject()

        // Example: input holding only score leaves thresholdMbps null, so this throws
        // missingProperty for threshold_mbps.
        val _thresholdMbps = thresholdMbps ?: throw Util.missingProperty(
            "thresholdMbps",
            "threshold_mbps",
            reader,
        )
        val _score = score ?: throw Util.missingProperty(
            "score",
            "score",
            reader,
        )

        return IoThresholdScore(
            thresholdMbps = _thresholdMbps,
            score = _score,
        )
    }

    override fun toJson(writer: JsonWriter, value: IoThresholdScore?) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }

        writer.beginObject()

        writer.name("threshold_mbps")
        floatAdapter.toJson(writer, value.thresholdMbps)

        writer.name("score")
        intAdapter.toJson(writer, value.score)

        writer.endObject()
    }
}
