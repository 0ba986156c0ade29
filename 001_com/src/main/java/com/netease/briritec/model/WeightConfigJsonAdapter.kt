/*
 * Converts WeightConfig to and from a JSON object of five float keys. fromJson reads the object
 * once and clears one mask bit for each key it finds. The mask then chooses either the plain
 * constructor or Kotlin's default-argument constructor, so missing keys take the data class
 * defaults. toJson always writes all five keys in declaration order.
 */
package com.netease.briritec.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class WeightConfigJsonAdapter(moshi: Moshi) : JsonAdapter<WeightConfig>() {
    /**
     * Positions here match the when branches in fromJson and the mask bits 1, 2, 4, 8 and 16.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "cpu_weight",
        "vpu_weight",
        "ram_weight",
        "storage_weight",
        "io_weight"
    )

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(
        Float::class.javaPrimitiveType!!,
        emptySet(),
        "cpuWeight"
    )

    @Volatile
    private var constructorRef: Constructor<WeightConfig>? = null

    override fun toString(): String = "GeneratedJsonAdapter(WeightConfig)"

    override fun fromJson(reader: JsonReader): WeightConfig {
        var cpuWeight = 0f
        var vpuWeight = 0f
        var ramWeight = 0f
        var storageWeight = 0f
        var ioWeight = 0f
        // -1 has every bit set; bits 0–4 stand for the five fields and are cleared as each is
        // read, so a bit still set later means "use the default".
        var mask = -1

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName leaves an unknown name unconsumed, so both the name and its value
                    // must be skipped.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for any weight is rejected rather than replaced by the default.
                    cpuWeight = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cpuWeight", "cpu_weight", reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    vpuWeight = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("vpuWeight", "vpu_weight", reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    ramWeight = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ramWeight", "ram_weight", reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    storageWeight = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("storageWeight", "storage_weight", reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    ioWeight = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ioWeight", "io_weight", reader)
                    mask = mask and 16.inv()
                }
            }
        }

        reader.endObject()

        // -1 with bits 0–4 cleared is -32, meaning every key was present. Example: reading only
        // cpu_weight and io_weight gives -1 & ~1 & ~16, leaving the values 2, 4 and 8 set, so the
        // else branch fills vpu 0.4, ram 0.2 and storage 0.1 from the defaults.
        if (mask == -32) {
            return WeightConfig(cpuWeight, vpuWeight, ramWeight, storageWeight, ioWeight)
        } else {
            @Suppress("UNCHECKED_CAST")
            val ctor = constructorRef ?: WeightConfig::class.java.getDeclaredConstructor(
                Float::class.javaPrimitiveType,
                Float::class.javaPrimitiveType,
                Float::class.javaPrimitiveType,
                Float::class.javaPrimitiveType,
                Float::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                constructorRef = it
            }

            // The trailing null fills the DefaultConstructorMarker slot; the zeros held for absent
            // fields are ignored wherever their mask bit is set.
            return ctor.newInstance(cpuWeight, vpuWeight, ramWeight, storageWeight, ioWeight, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: WeightConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("cpu_weight")
        floatAdapter.toJson(writer, value_.cpuWeight)

        writer.name("vpu_weight")
        floatAdapter.toJson(writer, value_.vpuWeight)

        writer.name("ram_weight")
        floatAdapter.toJson(writer, value_.ramWeight)

        writer.name("storage_weight")
        floatAdapter.toJson(writer, value_.storageWeight)

        writer.name("io_weight")
        floatAdapter.toJson(writer, value_.ioWeight)

        writer.endObject()
    }
}
