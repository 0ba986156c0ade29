/*
 * Reads and writes M123ResolutionInfo as a JSON object with six keys. fromJson records each key it
 * recognizes in a bit mask and stores the decoded value, which may be null. When the object ends,
 * a complete mask builds the instance directly; otherwise the defaults constructor is looked up,
 * cached and called with the mask. toJson writes all six keys in the order of options.
 */
package com.netease.libclouddisk.request.m123

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class M123ResolutionInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<M123ResolutionInfo>() {
    /**
     * A key's position here is both its case label in fromJson and its mask bit: url is 0 and 0x1,
     * up to updateAt at 5 and 0x20.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "url",
        "resolution",
        "duration",
        "height",
        "status",
        "updateAt",
    )
    /**
     * One string adapter serves url, resolution and updateAt; the int adapter below serves both
     * height and status.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "url"
    )
    /**
     * Boxed Float and Int types are used because the properties are nullable and the defaults
     * constructor is looked up with boxed parameter types.
     */
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(
        Float::class.javaObjectType,
        emptySet(),
        "duration"
    )
    private val integerAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "height"
    )

    @Volatile
    private var cachedConstructor: Constructor<M123ResolutionInfo>? = null

    override fun fromJson(reader: JsonReader): M123ResolutionInfo {

        // These nulls are only placeholders: a property whose key never appears gets its declared
        // default through the mask, not this null.
        var url: String? = null
        var resolution: String? = null
        var duration: Float? = null
        var height: Int? = null
        var status: Int? = null
        var updateAt: String? = null
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // There is no unexpectedNull check here, so an explicit JSON null is kept and
                    // still clears the bit: {"url":null} gives url null, while a missing url gives
                    // the default.
                    url = stringAdapter.fromJson(reader)
                    mask = mask and 0x1.inv()
                }

                1 -> {
                    resolution = stringAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }

                2 -> {
                    duration = floatAdapter.fromJson(reader)
                    mask = mask and 0x4.inv()
                }

                3 -> {
                    height = integerAdapter.fromJson(reader)
                    mask = mask and 0x8.inv()
                }

                4 -> {
                    status = integerAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }

                5 -> {
                    updateAt = stringAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
            }
        }
        // Example: with only url and status present, the mask is -1 with 0x1 and 0x10 cleared,
        // which is 0xffffffee; that is not 0xffffffc0, so the defaults path runs.
        reader.endObject()


        // Every field was present: use the primary constructor directly
        if (mask == 0xffffffc0.toInt()) {
            return M123ResolutionInfo(
                url = url,
                resolution = resolution,
                duration = duration,
                height = height,
                status = status,
                updateAt = updateAt,
            )
        }
        // Once stored, the constructor found here is reused on later calls; its Int parameter
        // takes the mask and the marker parameter takes the trailing null.
        val constructor = cachedConstructor ?: M123ResolutionInfo::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            Float::class.javaObjectType,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { cachedConstructor = it }
        return constructor.newInstance(
            url,
            resolution,
            duration,
            height,
            status,
            updateAt,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: M123ResolutionInfo?) {
        // A null value is refused instead of being written as JSON null; wrap this adapter with
        // nullSafe() to write nullable values.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.name("resolution")
        stringAdapter.toJson(writer, value.resolution)
        writer.name("duration")
        floatAdapter.toJson(writer, value.duration)
        writer.name("height")
        integerAdapter.toJson(writer, value.height)
        writer.name("status")
        integerAdapter.toJson(writer, value.status)
        writer.name("updateAt")
        stringAdapter.toJson(writer, value.updateAt)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(M123ResolutionInfo)"
    }
}
