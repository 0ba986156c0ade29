/*
 * Reads and writes M139PanLoginUrlData with Moshi, taking only the url key and skipping all
 * others. If url appears, even as JSON null, its value goes straight to the constructor. If url is
 * absent, the reflected default-argument constructor is used, so url becomes its declared default,
 * an empty string.
 */
package com.netease.libclouddisk.request.m189

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class M139PanLoginUrlDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<M139PanLoginUrlData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("url")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "url")

    @Volatile
    private var cachedConstructor: Constructor<M139PanLoginUrlData>? = null

    override fun fromJson(reader: JsonReader): M139PanLoginUrlData? {
        var url: String? = null
        // Stays -1 when url is missing, which tells the default-argument constructor to supply the
        // empty-string default; setting it to -2 clears the only bit.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    url = stringAdapter.fromJson(reader)
                    mask = -2
                }
            }
        }
        reader.endObject()
        return if (mask == -2) {
            M139PanLoginUrlData(url = url)
        } else {
            // Looked up once by reflection and cached in the volatile field for later objects that
            // lack url.
            val localConstructor = cachedConstructor ?: M139PanLoginUrlData::class.java.getDeclaredConstructor(String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                cachedConstructor = it
            }
            localConstructor.newInstance(url, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: M139PanLoginUrlData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(M139PanLoginUrlData)"
}
