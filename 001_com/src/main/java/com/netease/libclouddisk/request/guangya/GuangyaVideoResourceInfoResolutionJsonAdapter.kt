/*
 * Converts GuangyaVideoResourceInfoResolution to and from JSON with Moshi, using one nullable Int
 * adapter for both fields. fromJson records in a bit mask which keys it met, and that mask picks
 * between the plain constructor and the reflective defaults constructor, which is looked up once
 * and then cached. toJson writes both keys in a fixed order and rejects a null value.
 */
package com.netease.libclouddisk.request.guangya

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GuangyaVideoResourceInfoResolutionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GuangyaVideoResourceInfoResolution>() {
    /**
     * selectName returns the index of a name in this list, so the order here fixes the 0 and 1
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("width", "height")

    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
 emptySet(), "width")

    @Volatile
    private var cachedConstructor: Constructor<GuangyaVideoResourceInfoResolution>?
        = null

    override fun fromJson(reader: JsonReader): GuangyaVideoResourceInfoResolution {
        var width: Int? = null
        var height: Int? = null
        // Starts with every bit set; bit 0 is cleared when width is read and bit 1 when height is
        // read, so a bit still set marks a parameter that should take its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    width = intAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    height = intAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // Example: {"height":5} clears only bit 1 and leaves 0xfffffffe, so the reflective path
        // runs with bit 0 set and width becomes 0; an explicit "width":null still clears bit 0 and
        // yields null.
        if (mask0 == 0xfffffffc.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return GuangyaVideoResourceInfoResolution(
                width = width,
                height = height
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<GuangyaVideoResourceInfoResolution> = this.cachedConstructor ?:
                GuangyaVideoResourceInfoResolution::class.java.getDeclaredConstructor(Int::class.javaObjectType,
 Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
            return localConstructor.newInstance(
                width,
                height,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: GuangyaVideoResourceInfoResolution?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("width")
        intAdapter.toJson(writer, value.width)
        writer.name("height")
        intAdapter.toJson(writer, value.height)
        writer.endObject()
    }

    override fun toString(): String = buildString(56) {
        append("GeneratedJsonAdapter(").append("GuangyaVideoResourceInfoResolution").append(')')
    }
}
