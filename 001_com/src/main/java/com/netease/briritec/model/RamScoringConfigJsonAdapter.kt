/*
 * Reads and writes RamScoringConfig as a JSON object with the keys thresholds and fallback_score.
 * fromJson accepts the keys in any order, skips unknown ones, and records in a bit mask which of
 * the two it saw. If either key is missing, a cached reflected defaults constructor fills it from
 * RamScoringConfig's defaults. toJson writes both keys through the same delegate adapters.
 */
package com.netease.briritec.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RamScoringConfigJsonAdapter(moshi: Moshi) : JsonAdapter<RamScoringConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("thresholds", "fallback_score")

    private val listOfThresholdScoreAdapter: JsonAdapter<List<ThresholdScore>> = moshi.adapter(Types.newParameterizedType(List::class.java, ThresholdScore::class.java), emptySet(), "thresholds")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "fallbackScore")

    @Volatile
    private var constructorRef: Constructor<RamScoringConfig>? = null

    override fun toString(): kotlin.String = "GeneratedJsonAdapter(RamScoringConfig)"

    override fun fromJson(reader: JsonReader): RamScoringConfig {
        // Bit 0 stands for thresholds and bit 1 for fallback_score; both start set and are cleared
        // as their keys are read, so seeing both gives -1 with bits 0 and 1 cleared, which is -4.
        var i = -1
        var thresholds: List<ThresholdScore>? = null
        // The 0 is only passed when bit 1 is still set, in which case the constructor uses the
        // default fallback score of 1 instead.
        var fallbackScore: Int = 0
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A null thresholds value is rejected, while an empty JSON array is accepted
                    // and kept as an empty list.
                    thresholds = listOfThresholdScoreAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("thresholds", "thresholds", reader)

                    i = i and 0x1.inv()
                }
                1 -> {
                    fallbackScore = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("fallbackScore", "fallback_score", reader)

                    i = i and 0x2.inv()
                }
            }
        }

        reader.endObject()
        return if (i == -4) {
            RamScoringConfig(thresholds!!, fallbackScore)
        } else {
            // For example, {"fallback_score": 5} leaves i = -3 with bit 0 still set, so the null
            // thresholds argument is replaced by the four-entry default list and fallbackScore is
            // 5.
            val localConstructor = this.constructorRef ?: RamScoringConfig::class.java.getDeclaredConstructor(*arrayOf<Class<*>?>(List::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)).also { this.constructorRef = it }
            localConstructor.newInstance(thresholds, fallbackScore, i, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: RamScoringConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("thresholds")

        listOfThresholdScoreAdapter.toJson(writer, value_.thresholds)

        writer.name("fallback_score")

        intAdapter.toJson(writer, value_.fallbackScore)

        writer.endObject()
    }
}
