package com.netease.libclouddisk.request.m139

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Reads and writes M139PanFileInfoResponseWrap1, whose only key is "result".
 */
class M139PanFileInfoResponseWrap1JsonAdapter(moshi: Moshi) : JsonAdapter<M139PanFileInfoResponseWrap1>() {
    val options: JsonReader.Options = JsonReader.Options.of("result")

    val wrap2Adapter: JsonAdapter<M139PanFileInfoResponseWrap2?> =
        moshi.adapter(
            M139PanFileInfoResponseWrap2::class.java,
            emptySet(),
            "wrap2"
        )

    @Volatile
    var constructorRef: Constructor<M139PanFileInfoResponseWrap1>? = null

    override fun fromJson(reader: JsonReader): M139PanFileInfoResponseWrap1 {
        reader.beginObject()
        var wrap2: M139PanFileInfoResponseWrap2? = null
        // -1 marks wrap2 as not yet read.
        var mask0 = -1
        while (reader.hasNext()) {
            val idx = reader.selectName(this.options)
            // Keys other than "result" are skipped.
            if (idx == -1) {
                reader.skipName()
                reader.skipValue()
                continue
            } else if (idx == 0) {
                wrap2 = wrap2Adapter.fromJson(reader)
                // -2 clears bit 0. It records that "result" was present, even when its value was
                // null.
                mask0 = mask0 and -2
            }
        }
        reader.endObject()
        // When "result" was present the plain constructor is enough. Otherwise a constructor that
        // takes the mask is looked up once, cached, and fills the default.
        return if (mask0 == -2) {
            M139PanFileInfoResponseWrap1(wrap2 = wrap2)
        } else {
            var localConstructor = constructorRef
            if (localConstructor == null) {
                localConstructor =
                    M139PanFileInfoResponseWrap1::class.java.getDeclaredConstructor(
                        M139PanFileInfoResponseWrap2::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also {
                        constructorRef = it
                    }
            }
            localConstructor.newInstance(wrap2, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, Value_: M139PanFileInfoResponseWrap1?) {
        // Null input is rejected. Callers that need null output must wrap the adapter with
        // nullSafe().
        Value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("result")
        wrap2Adapter.toJson(writer, Value_.wrap2)
        writer.endObject()
    }

    override fun toString(): String =
        "GeneratedJsonAdapter(M139PanFileInfoResponseWrap1)"
}
