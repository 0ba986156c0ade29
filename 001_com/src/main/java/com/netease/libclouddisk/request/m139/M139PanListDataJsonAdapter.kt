/*
 * Converts a JSON object to an M139PanListData and back, passing the nested "result" value to
 * Moshi's adapter for M139PanListResult. While reading, a bit mask records whether "result"
 * appeared. If it did, the plain constructor builds the object. If it did not, the Kotlin
 * default-argument constructor is found by reflection, cached, and called with that mask.
 */
package com.netease.libclouddisk.request.m139

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Adapter for M139PanListData. Only the "result" key is read; other keys are skipped.
 */
public class M139PanListDataJsonAdapter(moshi: Moshi) : JsonAdapter<M139PanListData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("result")
    private val resultAdapter: JsonAdapter<M139PanListResult?> = moshi.adapter(M139PanListResult::class.java, emptySet(), "result")
    /**
     * Looked up lazily on the first read that lacks "result". It is volatile so other threads see
     * the cached value, and a race at most repeats the lookup.
     */
    @Volatile
    private var cachedConstructor: Constructor<M139PanListData>? = null

    override fun fromJson(reader: JsonReader): M139PanListData {
        reader.beginObject()

        var result: M139PanListResult? = null
        // Each bit cleared marks a defaulted property that was present in the JSON.
        var mask: Int = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    result = resultAdapter.fromJson(reader)
                    // Plain assignment here gives the same value as clearing bit 0 of -1. A
                    // repeated key leaves -2 and keeps the last value read.
                    mask = -2
                    continue
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (mask == -2) {
            return M139PanListData(result)
        }
        var constructor: Constructor<M139PanListData>? = cachedConstructor
        if (constructor == null) {
            constructor = M139PanListData::class.java.getDeclaredConstructor(M139PanListResult::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            cachedConstructor = constructor
        }

        // The mask is still -1, so bit 0 is set and the constructor uses the declared default for
        // result. The trailing null fills the marker parameter.
        return constructor.newInstance(result, mask, null) as M139PanListData
    }

    public override fun toJson(writer: JsonWriter, value: M139PanListData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("result")
        resultAdapter.toJson(writer, value.result)
        writer.endObject()
    }

    public override fun toString(): String {
        return "GeneratedJsonAdapter(M139PanListData)"
    }
}
