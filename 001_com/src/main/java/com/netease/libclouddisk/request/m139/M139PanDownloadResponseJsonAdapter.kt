/*
 * Converts M139PanDownloadResponse to and from a JSON object with the keys "code", "message" and
 * "data", parsing each with its own Moshi adapter and skipping unknown keys. A bit mask records
 * which defaulted parameters were read. When all of them were present, fromJson calls the primary
 * constructor. Otherwise it calls the reflected defaults constructor, which is cached in a
 * volatile field after first use. toJson writes all three keys in a fixed order.
 */
package com.netease.libclouddisk.request.m139

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class M139PanDownloadResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<M139PanDownloadResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("code", "message", "data")

    private val codeAdapter = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "code")

    private val messageAdapter = moshi.adapter<String>(String::class.java, emptySet(), "message")

    private val dataAdapter = moshi.adapter<M139PanDownloadData>(M139PanDownloadData::class.java, emptySet(), "data")

    @Volatile
    private var constructorCache: Constructor<M139PanDownloadResponse>? = null

    override fun fromJson(reader: JsonReader): M139PanDownloadResponse {
        var code: Int? = null
        var message: String? = null
        var data: M139PanDownloadData? = null

        // Bit 1 tracks "message" and bit 2 tracks "data"; "code" has no default in the
        // constructor, so it has no bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> code = codeAdapter.fromJson(reader)

                1 -> {
                    message = messageAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    data = dataAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff9 is -1 with bits 1 and 2 cleared, which means both defaulted keys appeared.
        // For input of only {"code":0} the mask stays -1, so the reflected path yields message ""
        // and data null.
        if (mask0 == 0xfffffff9.toInt()) {
            return M139PanDownloadResponse(code, message, data)
        } else {
            // Concurrent first calls may each perform the lookup, and each stores the same
            // constructor in the cache.
            val localConstructor = constructorCache ?: M139PanDownloadResponse::class.java.getDeclaredConstructor(
                Int::class.javaObjectType, String::class.java, M139PanDownloadData::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorCache = it }
            return localConstructor.newInstance(code, message, data, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: M139PanDownloadResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        codeAdapter.toJson(writer, value.code)
        writer.name("message")
        messageAdapter.toJson(writer, value.message)
        writer.name("data")
        dataAdapter.toJson(writer, value.data)
        writer.endObject()
    }

    override fun toString(): String = buildString(45) { append("GeneratedJsonAdapter(").append("M139PanDownloadResponse").append(')') }
}
