/*
 * Reads and writes StorageScoringConfig as a JSON object keyed thresholds, fallback_score and
 * critical_threshold_mb, passing each value to a Moshi adapter built at construction. fromJson
 * records in a bit mask which keys arrived. It then calls either the plain constructor or the
 * Kotlin default-arguments constructor, whose reflective handle is cached in constructorRef.
 * toJson always writes all three keys.
 */
package com.netease.briritec.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StorageScoringConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<StorageScoringConfig>() {

    /**
     * Volatile so that a handle cached by one thread is visible to others; first calls that race
     * each other just repeat the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<StorageScoringConfig>? = null

    /**
     * The indices must match the when branches in fromJson: 0 is thresholds, 1 is fallback_score
     * and 2 is critical_threshold_mb.
     */
    private val options = JsonReader.Options.of(
        "thresholds",
        "fallback_score",
        "critical_threshold_mb",
    )

    // Use listOfThresholdScoreAdapter (List<ThresholdScore>) for deserialization.
    private val listOfThresholdScoreAdapter: JsonAdapter<List<ThresholdScore>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java, ThresholdScore::class.java,
            ),
            emptySet(),
            "thresholds",
        )

    override fun toString(): String = "GeneratedJsonAdapter(StorageScoringConfig)"

    override fun fromJson(reader: JsonReader): StorageScoringConfig {
        var thresholds: List<ThresholdScore>? = null
        // If the key never appears, this 0 still reaches the constructor, but the mask bit that
        // stays set makes the constructor substitute its default.
        var fallbackScore: Int? = 0
        var criticalThresholdMb: Long? = 0L
        // Bit set while the property is absent, so the default constructor fills it in
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    thresholds = listOfThresholdScoreAdapter.fromJson(reader)
                    // An explicit JSON null fails here; only an absent key is left to the mask.
                    if (thresholds == null) throw Util.unexpectedNull("thresholds", "thresholds", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    fallbackScore = intAdapter.fromJson(reader)
                    if (fallbackScore == null) throw Util.unexpectedNull("fallbackScore", "fallback_score", reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    criticalThresholdMb = longAdapter.fromJson(reader)
                    if (criticalThresholdMb == null) throw Util.unexpectedNull("criticalThresholdMb", "critical_threshold_mb", reader)
                    mask = mask and 4.inv()
                }
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Clearing bits 0 to 2 of -1 gives -8, so every key was present and reflection is skipped.
        // For {"thresholds":[]} alone the mask ends at -2, and the path below runs.
        if (mask == -8) {
            return StorageScoringConfig(
                thresholds = thresholds as List<ThresholdScore>,
                fallbackScore = fallbackScore as Int,
                criticalThresholdMb = criticalThresholdMb as Long,
            )
        }
        // The parameter types mirror Kotlin's default-arguments constructor: the three properties,
        // an int mask and a DefaultConstructorMarker, which is passed as null below.
        val localConstructor: Constructor<StorageScoringConfig> = this.constructorRef
            ?: StorageScoringConfig::class.java.getDeclaredConstructor(
                List::class.java,
                Int::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        return localConstructor.newInstance(thresholds, fallbackScore, criticalThresholdMb, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: StorageScoringConfig?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("thresholds")
        listOfThresholdScoreAdapter.toJson(writer, value.thresholds)
        writer.name("fallback_score")
        intAdapter.toJson(writer, value.fallbackScore)
        writer.name("critical_threshold_mb")
        longAdapter.toJson(writer, value.criticalThresholdMb)
        writer.endObject()
    }

    /**
     * Declared after the methods, yet initialized during construction, before fromJson or toJson
     * can run.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "fallbackScore")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "criticalThresholdMb")
}
