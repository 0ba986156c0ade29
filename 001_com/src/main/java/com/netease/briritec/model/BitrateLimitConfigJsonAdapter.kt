/*
 * Converts BitrateLimitConfig to and from a JSON object with three snake_case keys. fromJson
 * matches each key by its index in options and reads floats and the cap list with the field
 * adapters. It records every key it reads by clearing one bit in a mask. If all three keys were
 * present, it calls the normal constructor. Otherwise it finds the Kotlin defaults constructor by
 * reflection, and that constructor fills in the defaults for the missing fields. toJson always
 * writes all three keys.
 */
package com.netease.briritec.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class BitrateLimitConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BitrateLimitConfig>() {

    /**
     * The order here fixes the selectName results: 0, 1 and 2 for the three keys, and -1 for any
     * other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "io_safety_factor",
        "absolute_max_bitrate_mbps",
        "score_bitrate_cap_list",
    )

    /**
     * A single float adapter serves both float fields.
     */
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(
        Float::class.javaPrimitiveType,
        emptySet(),
        "ioSafetyFactor",
    )

    private val listOfScoreBitrateCapAdapter: JsonAdapter<List<ScoreBitrateCap>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            ScoreBitrateCap::class.java,
        ),
        emptySet(),
        "scoreBitrateCapList",
    )

    /**
     * The reflective constructor lookup is cached here after the first partial object. Concurrent
     * first calls may each look it up, but they store equivalent constructors.
     */
    @Volatile
    private var constructorRef: Constructor<BitrateLimitConfig>? = null

    override fun fromJson(reader: JsonReader): BitrateLimitConfig {
        // These zero values are placeholders. When a key is missing, its bit stays set and the
        // defaults constructor ignores the placeholder.
        var ioSafetyFactorValue = 0.0f
        var absoluteMaxBitrateMbpsValue = 0.0f
        var scoreBitrateCapListValue: List<ScoreBitrateCap>? = null
        // Starts with all bits set. Bit 0 is cleared for io_safety_factor, bit 1 for
        // absolute_max_bitrate_mbps and bit 2 for score_bitrate_cap_list.
        var mask = -1

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields do not
                    // cause an error.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null for a key raises unexpectedNull, naming both the property and
                    // the key. A repeated key overwrites the earlier value.
                    val value = floatAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "ioSafetyFactor",
                            "io_safety_factor",
                            reader
                        )
                    ioSafetyFactorValue = value
                    mask = mask and 0xFFFFFFFE.toInt()
                }

                1 -> {
                    val value = floatAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "absoluteMaxBitrateMbps",
                            "absolute_max_bitrate_mbps",
                            reader
                        )
                    absoluteMaxBitrateMbpsValue = value
                    mask = mask and 0xFFFFFFFD.toInt()
                }

                2 -> {
                    val value = listOfScoreBitrateCapAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "scoreBitrateCapList",
                            "score_bitrate_cap_list",
                            reader
                        )
                    scoreBitrateCapListValue = value
                    mask = mask and 0xFFFFFFFB.toInt()
                }
            }
        }

        reader.endObject()

        // 0xFFFFFFF8 is -1 with the low three bits cleared, meaning all keys were read. If only
        // io_safety_factor was sent, the mask is 0xFFFFFFFE, so this takes the defaults path and
        // gets 80.0 and the default cap list.
        return if (mask == 0xFFFFFFF8.toInt()) {
            BitrateLimitConfig(
                ioSafetyFactor = ioSafetyFactorValue,
                absoluteMaxBitrateMbps = absoluteMaxBitrateMbpsValue,
                scoreBitrateCapList = scoreBitrateCapListValue!!
            )
        } else {
            // The constructor's parameters are the three fields, then the mask, then the marker
            // type.
            val constructor = constructorRef
                ?: BitrateLimitConfig::class.java.getDeclaredConstructor(
                    Float::class.javaPrimitiveType,
                    Float::class.javaPrimitiveType,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                )
                    .also { this.constructorRef = it }

            // Bits still set in the mask tell this constructor which arguments to replace with
            // defaults. The marker argument is passed as null.
            constructor.newInstance(
                ioSafetyFactorValue,
                absoluteMaxBitrateMbpsValue,
                scoreBitrateCapListValue,
                mask,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: BitrateLimitConfig?) {
        // A null value is rejected here, so nullable fields need the nullSafe wrapper.
        if (value == null) throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )

        // All three keys are written even when they hold default values, using the same names that
        // options reads.
        writer.beginObject()
        writer.name("io_safety_factor")
        floatAdapter.toJson(writer, value.ioSafetyFactor)
        writer.name("absolute_max_bitrate_mbps")
        floatAdapter.toJson(writer, value.absoluteMaxBitrateMbps)
        writer.name("score_bitrate_cap_list")
        listOfScoreBitrateCapAdapter.toJson(writer, value.scoreBitrateCapList)
        writer.endObject()
    }

    override fun toString(): String = StringBuilder(40)
        .append("GeneratedJsonAdapter(")
        .append("BitrateLimitConfig")
        .append(')')
        .toString()
}
