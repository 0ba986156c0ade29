/*
 * Converts M139PanFileInfoData to and from JSON. fromJson reads the one known key and skips every
 * other key, then builds the object either directly or through the Kotlin default-argument
 * constructor, which it finds by reflection and caches. toJson always writes the "result" key,
 * even when its value is null.
 */
package com.netease.libclouddisk.request.m139

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Reads and writes M139PanFileInfoData, whose only key is "result".
 */
class M139PanFileInfoDataJsonAdapter(moshi: Moshi) : JsonAdapter<M139PanFileInfoData>() {
    val options: JsonReader.Options = JsonReader.Options.of("result")

    val resultAdapter: JsonAdapter<M139PanFileInfoResult?> =
        moshi.adapter(
            M139PanFileInfoResult::class.java,
            emptySet(),
            "result"
        )

    @Volatile
    var constructorRef: Constructor<M139PanFileInfoData>? = null

    override fun fromJson(reader: JsonReader): M139PanFileInfoData {
        reader.beginObject()
        var result: M139PanFileInfoResult? = null
        // -1 marks result as not yet read.
        var mask0 = -1
        while (reader.hasNext()) {
            val idx = reader.selectName(this.options)
            if (idx == -1) {
                reader.skipName()
                reader.skipValue()
                continue
            } else if (idx == 0) {
                result = resultAdapter.fromJson(reader)
                // Clearing bit 0 (-1 and -2 gives -2) records that the key was present, even if
                // its value was JSON null.
                mask0 = mask0 and -2
            }
        }
        reader.endObject()
        // A mask of -2 means result was read, so the plain constructor is called. Otherwise bit 0
        // is still set, and the synthetic constructor, given the mask and a null marker, applies
        // the declared default for result.
        return if (mask0 == -2) {
            M139PanFileInfoData(result = result)
        } else {
            var localConstructor = constructorRef
            if (localConstructor == null) {
                localConstructor =
                    M139PanFileInfoData::class.java.getDeclaredConstructor(
                        M139PanFileInfoResult::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also {
                        constructorRef = it
                    }
            }
            localConstructor.newInstance(result, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: M139PanFileInfoData?) {
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("result")
        resultAdapter.toJson(writer, value.result)
        writer.endObject()
    }

    override fun toString(): String =
        "GeneratedJsonAdapter(M139PanFileInfoData)"
}
