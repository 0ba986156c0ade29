/*
 * Converts VpuScoringConfig to and from a JSON object with seven snake_case keys. Reading walks
 * the object once, storing each known value and clearing that key's bit in a mask. If all keys
 * were present it calls the plain constructor. Otherwise it passes the mask to Kotlin's
 * default-argument constructor, which is looked up once and then cached, so absent fields keep
 * their declared defaults. Writing always emits all seven keys.
 */
package com.netease.briritec.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VpuScoringConfigJsonAdapter(moshi: Moshi) : JsonAdapter<VpuScoringConfig>() {

    /**
     * Each name's position is the index selectName returns in fromJson, so entry i must match
     * branch i and mask bit i; reordering one without the others assigns values to the wrong
     * fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "hevc_base_score",
            "hevc_4k_score",
            "hevc_4k_60_score",
            "hevc_4k_120_score",
                    "vp9_score",
            "av1_score", "dolby_vision_score")

    private val floatAdapter: JsonAdapter<Float> =
        moshi.adapter(Float::class.javaPrimitiveType!!, emptySet(), "hevcBaseScore")

    /**
     * Set on the first read that lacks a key; later reads of that kind reuse it instead of looking
     * up the constructor again.
     */
    @Volatile private var constructorRef: Constructor<VpuScoringConfig>? = null

    @org.jetbrains.annotations.NotNull
    override fun toString(): String = "GeneratedJsonAdapter(VpuScoringConfig)"

    @org.jetbrains.annotations.NotNull
    override fun fromJson(@org.jetbrains.annotations.NotNull reader: JsonReader): VpuScoringConfig {
        // Starts with all bits set, and reading field i clears bit i. Example: with only vp9_score
        // present, the mask is -1 and not 16 = -17, so bits 0-3, 5 and 6 stay set and those fields
        // get defaults.
        var mask = -1
        // These zero placeholders are passed for absent fields; the constructor ignores them
        // wherever the mask bit is set.
        var hevcBaseScore = 0f
        var hevc4kScore = 0f
        var hevc4k60Score = 0f
        var hevc4k120Score = 0f
        var vp9Score = 0f
        var av1Score = 0f
        var dolbyVisionScore = 0f
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys not in options are discarded together with their values, so extra JSON
                    // members do not fail the read.
                    reader.skipName(); reader.skipValue()
                }
                // A null value throws instead of leaving the placeholder; a repeated key
                // overwrites the earlier value and its bit simply stays cleared.
                0 -> { hevcBaseScore = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hevcBaseScore", "hevc_base_score", reader); mask = mask and 1.inv() }
                1 -> { hevc4kScore = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hevc4kScore", "hevc_4k_score", reader); mask = mask and 1.shl(1).inv() }
                2 -> { hevc4k60Score = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hevc4k60Score", "hevc_4k_60_score", reader); mask = mask and 1.shl(2).inv() }
                3 -> { hevc4k120Score = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hevc4k120Score", "hevc_4k_120_score", reader); mask = mask and 1.shl(3).inv() }
                            4 -> { vp9Score = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("vp9Score", "vp9_score", reader); mask = mask and 1.shl(4).inv() }
                5 -> { av1Score = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("av1Score", "av1_score", reader); mask = mask and 1.shl(5).inv() }
                6 -> { dolbyVisionScore = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dolbyVisionScore", "dolby_vision_score", reader); mask = mask and 1.shl(6).inv() }
            }
        }
        reader.endObject()
        // All seven fields were read; otherwise the set bits tell the default constructor which defaults to use.
        return if (mask == -128) {
            VpuScoringConfig(hevcBaseScore, hevc4kScore, hevc4k60Score, hevc4k120Score,
                            vp9Score, av1Score, dolbyVisionScore)
        } else {
            var ctor = constructorRef
            if (ctor == null) {
                // The signature is the seven floats, then the int mask, then the marker type that
                // Kotlin adds to constructors with default arguments.
                ctor = VpuScoringConfig::class.java.getDeclaredConstructor(
                    Float::class.javaPrimitiveType, Float::class.javaPrimitiveType,
                    Float::class.javaPrimitiveType, Float::class.javaPrimitiveType,
                            Float::class.javaPrimitiveType, Float::class.javaPrimitiveType,
                    Float::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                constructorRef = ctor
            }
            ctor.newInstance(hevcBaseScore, hevc4kScore, hevc4k60Score, hevc4k120Score,
                            vp9Score, av1Score, dolbyVisionScore, mask, null as Any?)
        }
    }

    override fun toJson(@org.jetbrains.annotations.NotNull writer: JsonWriter, @org.jetbrains.annotations.Nullable value: VpuScoringConfig?) {
        // Null is refused here; a nullSafe() wrapper is needed to write a missing config.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("hevc_base_score"); floatAdapter.toJson(writer, value.hevcBaseScore)
        writer.name("hevc_4k_score"); floatAdapter.toJson(writer, value.hevc4kScore)
        writer.name("hevc_4k_60_score"); floatAdapter.toJson(writer, value.hevc4k60Score)
        writer.name("hevc_4k_120_score"); floatAdapter.toJson(writer, value.hevc4k120Score)
                writer.name("vp9_score"); floatAdapter.toJson(writer, value.vp9Score)
        writer.name("av1_score"); floatAdapter.toJson(writer, value.av1Score)
        writer.name("dolby_vision_score"); floatAdapter.toJson(writer, value.dolbyVisionScore)
        writer.endObject()
    }
}
