/*
 * Converts VideoMeta to and from a JSON object with the keys duration, height, width and time,
 * using separate Float, Int and String adapters. fromJson clears bit 0 to 3 of a mask as each key
 * appears. Only if all four keys appeared does it call the plain constructor. Otherwise it uses
 * the reflected defaults constructor cached in constructorRef, so absent numeric keys become 0
 * rather than null.
 */
package com.netease.libclouddisk.request.ali

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VideoMetaJsonAdapter(moshi: Moshi) : JsonAdapter<VideoMeta>() {
    /**
     * The indices 0 to 3 here must match the when branches in fromJson and the bit each branch
     * clears.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("duration", "height",
        "width", "time")

    /**
     * javaObjectType gives boxed types, matching the nullable Float? and Int? properties. The Int
     * adapter is shared by height and width.
     */
    private val floatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
        emptySet(), "duration")

    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "height")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "time")

    /**
     * Resolved once by reflection and kept. Volatile publishes it to other threads, and a race at
     * most repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<VideoMeta>? = null


    override fun toString(): String = "GeneratedJsonAdapter(${"VideoMeta"})"

    override fun fromJson(reader: JsonReader): VideoMeta {
        // These locals start at null, not at the model's defaults; the defaults are applied only
        // through the mask on the reflective path.
        var duration: Float? = null
        var height: Int? = null
        var width: Int? = null
        var time: String? = null

        // A cleared bit marks a field that was present in the JSON
        var bitCache = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    duration = floatAdapter.fromJson(reader)
                    bitCache = bitCache and 0xfffffffe.toInt()
                }
                1 -> {
                    height = integerAdapter.fromJson(reader)
                    bitCache = bitCache and 0xfffffffd.toInt()
                }
                2 -> {
                    width = integerAdapter.fromJson(reader)
                    bitCache = bitCache and 0xfffffffb.toInt()
                }
                3 -> {
                    time = stringAdapter.fromJson(reader)
                    bitCache = bitCache and 0xfffffff7.toInt()
                }
            }
        }
        reader.endObject()
        // Four cleared bits mean all keys were present. Example: for {"duration":12.5} the mask
        // ends as 0xfffffffe, so bits 1 to 3 stay set and the defaults path runs.
        if (bitCache == 0xfffffff0.toInt()) {
            return VideoMeta(
                duration = duration,
                height = height,
                width = width,
                time = time
            )
        } else {
            // Missing fields: use the defaults constructor with the presence mask
            val localConstructor: Constructor<VideoMeta> =
                constructorRef ?: VideoMeta::class.java.getDeclaredConstructor(
                    Float::class.javaObjectType, Int::class.javaObjectType,
                    Int::class.javaObjectType, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // Continuing the example, height and width come out as 0 and time as null. By
            // contrast, an explicit "height": null clears bit 1, so height stays null.
            return localConstructor.newInstance(
                duration,
                height,
                width,
                time,
                bitCache,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: VideoMeta?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // All four keys are always written in options order. How null values are written is left
        // to the writer.
        writer.beginObject()
        writer.name("duration")
        floatAdapter.toJson(writer, value.duration)
        writer.name("height")
        integerAdapter.toJson(writer, value.height)
        writer.name("width")
        integerAdapter.toJson(writer, value.width)
        writer.name("time")
        stringAdapter.toJson(writer, value.time)
        writer.endObject()
    }
}
