/*
 * Moshi adapter for M139PanContentSizeData, whose only key is "result". fromJson tracks in bit 0
 * of a mask whether "result" appeared. If it did, the plain constructor is used; otherwise a
 * cached default-aware constructor is used. Unknown keys are skipped, and toJson needs a non-null
 * value.
 */
package com.netease.libclouddisk.request.m139

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class M139PanContentSizeDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<M139PanContentSizeData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("result")

    private val resultAdapter: JsonAdapter<M139PanContentSizeResult?> =
        moshi.adapter(M139PanContentSizeResult::class.java, emptySet(), "result")

    @Volatile
    private var constructorCache: Constructor<M139PanContentSizeData>? = null

    /**
     * 21 for the prefix + 22 for the class name + 1 for ')' = 44.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("M139PanContentSizeData").append(')')
    }

    override fun fromJson(reader: JsonReader): M139PanContentSizeData {
        var result: M139PanContentSizeResult? = null
        // -1 means no defaulted parameter has been seen yet; bit 0 stands for result.
        var mask0: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and its value keeps the reader aligned on the next
                    // key, even when the value is a nested object.
                    reader.skipValue()
                }
                0 -> {
                    result = resultAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 0).inv()
                }
            }
        }
        reader.endObject()
        // -1 with bit 0 cleared is -2, so a present key, even one holding JSON null, builds the
        // object directly.
        if (mask0 == -2) {
            @Suppress("UNCHECKED_CAST")
            return M139PanContentSizeData(
                result = result
            )
        } else {
            // Taken only when "result" is absent; mask bit 0 makes result take its default null.
            val localConstructor: Constructor<M139PanContentSizeData> =
                this.constructorCache ?: M139PanContentSizeData::class.java.getDeclaredConstructor(
                    M139PanContentSizeResult::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorCache = it }
            // The trailing null fills the marker parameter that only distinguishes the synthetic
            // constructor's signature.
            return localConstructor.newInstance(
                result,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: M139PanContentSizeData?) {
        // A null value has to be handled by the caller, for example through nullSafe, before it
        // reaches this adapter.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Written under the JSON name "result", not under the property name result.
        writer.name("result")
        resultAdapter.toJson(writer, value.result)
        writer.endObject()
    }
}
