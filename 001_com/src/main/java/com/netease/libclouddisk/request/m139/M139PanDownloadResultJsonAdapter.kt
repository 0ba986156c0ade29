/*
 * Converts M139PanDownloadResult to and from a JSON object whose single key is the literal name
 * "String", mapped onto the downloadURL property. fromJson clears bit 0 of a mask when that key is
 * read. It then uses either the primary constructor or the reflected defaults constructor, which
 * is cached after its first lookup. toJson writes the value back under the same key.
 */
package com.netease.libclouddisk.request.m139

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class M139PanDownloadResultJsonAdapter(
    moshi: Moshi
) : JsonAdapter<M139PanDownloadResult>() {
    /**
     * The matched JSON name is "String", so an input key named "downloadURL" falls into the skip
     * branch below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("String")

    private val downloadURLAdapter = moshi.adapter<String>(String::class.java, emptySet(), "downloadURL")

    @Volatile
    private var constructorCache: Constructor<M139PanDownloadResult>? = null

    override fun fromJson(reader: JsonReader): M139PanDownloadResult {
        var downloadURL: String? = null

        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    downloadURL = downloadURLAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only a mask of -2 means the key was read; otherwise bit 0 is still set and the defaults
        // constructor applies downloadURL's declared default.
        if (mask0 == 0xfffffffe.toInt()) {
            return M139PanDownloadResult(downloadURL)
        } else {
            val localConstructor = constructorCache ?: M139PanDownloadResult::class.java.getDeclaredConstructor(
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorCache = it }
            return localConstructor.newInstance(downloadURL, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: M139PanDownloadResult?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Writing under "String" keeps the output readable by fromJson above.
        writer.name("String")
        downloadURLAdapter.toJson(writer, value.downloadURL)
        writer.endObject()
    }

    /**
     * 43 fits the 43 chars built here.
     */
    override fun toString(): String = buildString(43) { append("GeneratedJsonAdapter(").append("M139PanDownloadResult").append(')') }
}
