/*
 * Reads and writes IoScoringConfig as a JSON object with thresholds and fallback_score keys.
 * fromJson records in a bit mask which keys appeared. When both did, it calls the primary
 * constructor. Otherwise it reflectively finds, caches and calls Kotlin's synthetic constructor,
 * so absent fields take their declared defaults. toJson always emits both keys.
 */
package com.netease.briritec.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class IoScoringConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<IoScoringConfig>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "thresholds",
            "fallback_score",
        )

    /**
     * Built from the parameterized type List<IoThresholdScore>, so Moshi reads each element with
     * the adapter it resolves for IoThresholdScore.
     */
    private val listOfIoThresholdScoreAdapter: JsonAdapter<List<IoThresholdScore>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                IoThresholdScore::class.java,
            ),
            emptySet(),
            "thresholds",
        )

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.javaPrimitiveType,
            emptySet(),
            "fallbackScore",
        )

    @Volatile
    private var constructorRef: Constructor<IoScoringConfig>? = null

    override fun toString(): String = "GeneratedJsonAdapter(IoScoringConfig)"

    override fun fromJson(reader: JsonReader): IoScoringConfig {
        // Null is only a placeholder here. If the key never appears, its mask bit stays set and
        // the constructor substitutes the default four-entry list.
        var thresholds: List<IoThresholdScore>? = null
        var fallbackScore: Int? = 0
        // Bit 1 stands for thresholds and bit 2 for fallback_score. A bit that is still set asks
        // for the default.
        var mask0 = -1

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    thresholds = listOfIoThresholdScoreAdapter.fromJson(reader)
                    // An explicit JSON null is an error, not a request for the default. An empty
                    // array is accepted as an empty list.
                    if (thresholds == null) {
                        throw Util.unexpectedNull("thresholds", "thresholds", reader)
                    }
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    fallbackScore = intAdapter.fromJson(reader)
                    if (fallbackScore == null) {
                        throw Util.unexpectedNull(
                            "fallbackScore",
                            "fallback_score",
                            reader,
                        )
                    }
                    mask0 = mask0 and 2.inv()
                }
            }
        }

        reader.endObject()

        // Example: input holding only fallback_score clears just bit 2 and leaves the mask at -3.
        // This branch is then skipped, and thresholds comes from the default list.
        return if (mask0 == -4) {
            IoScoringConfig(
                thresholds = thresholds as List<IoThresholdScore>,
                fallbackScore = fallbackScore as Int,
            )
        } else {
            val localConstructor = constructorRef

            // The parameter list matches the synthetic constructor: both fields, then the mask as
            // an int, then the marker, which is passed as null below.
            val ctor = localConstructor ?: IoScoringConfig::class.java.getDeclaredConstructor(
                List::class.java,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also {
                constructorRef = it
            }

            ctor.newInstance(
                thresholds,
                fallbackScore,
                Integer.valueOf(mask0),
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: IoScoringConfig?) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }

        writer.beginObject()

        writer.name("thresholds")
        listOfIoThresholdScoreAdapter.toJson(writer, value.thresholds)

        writer.name("fallback_score")
        intAdapter.toJson(writer, value.fallbackScore)

        writer.endObject()
    }
}
