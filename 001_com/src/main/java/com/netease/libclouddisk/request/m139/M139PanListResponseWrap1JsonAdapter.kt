package com.netease.libclouddisk.request.m139

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Adapter for M139PanListResponseWrap1. Only the "result" key is read; other keys are skipped.
 */
public class M139PanListResponseWrap1JsonAdapter(moshi: Moshi) : JsonAdapter<M139PanListResponseWrap1>() {
    private val options: JsonReader.Options = JsonReader.Options.of("result")
    private val wrap2Adapter: JsonAdapter<M139PanListResponseWrap2?> = moshi.adapter(M139PanListResponseWrap2::class.java, emptySet(), "wrap2")
    @Volatile
    private var cachedConstructor: Constructor<M139PanListResponseWrap1>? = null

    override fun fromJson(reader: JsonReader): M139PanListResponseWrap1 {
        reader.beginObject()

        var wrap2: M139PanListResponseWrap2? = null
        // Each bit cleared marks a defaulted property that was present in the JSON.
        var mask: Int = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    wrap2 = wrap2Adapter.fromJson(reader)
                    // Plain assignment gives the same -2 as clearing bit 0, because this is the
                    // only defaulted property.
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
        // -2 means "result" was present, even if its value was null. Only a missing key makes the
        // synthetic constructor apply the default.
        if (mask == -2) {
            return M139PanListResponseWrap1(wrap2)
        }
        var constructor: Constructor<M139PanListResponseWrap1>? = cachedConstructor
        if (constructor == null) {
            // Cached after the first lookup. The extra Int carries the mask, and the marker
            // argument is passed as null.
            constructor = M139PanListResponseWrap1::class.java.getDeclaredConstructor(M139PanListResponseWrap2::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            cachedConstructor = constructor
        }

        return constructor.newInstance(wrap2, mask, null) as M139PanListResponseWrap1
    }

    /**
     * A null value is rejected here. Callers wanting nulls must wrap the adapter with nullSafe().
     */
    public override fun toJson(writer: JsonWriter, m139PanListResponseWrap1: M139PanListResponseWrap1?) {
        if (m139PanListResponseWrap1 == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("result")
        wrap2Adapter.toJson(writer, m139PanListResponseWrap1.wrap2)
        writer.endObject()
    }

    public override fun toString(): String {
        return "GeneratedJsonAdapter(M139PanListResponseWrap1)"
    }
}
