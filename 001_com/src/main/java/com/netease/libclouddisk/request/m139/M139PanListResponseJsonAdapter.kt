/*
 * Reads and writes M139PanListResponse objects, using Moshi's Int, String and M139PanListData
 * adapters for the three known keys and skipping all others. While reading, the mask tracks which
 * defaulted properties (message and data) were present. When both were present, the primary
 * constructor is used. Otherwise the reflective default-argument constructor gets the mask, so
 * absent ones take their defaults. Writing emits the three keys in a fixed order.
 */
package com.netease.libclouddisk.request.m139

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Adapter for M139PanListResponse. JSON "data" is bound to the data property; "code" and
 * "message" keep their own names.
 */
public class M139PanListResponseJsonAdapter(moshi: Moshi) : JsonAdapter<M139PanListResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("code", "message", "data")
    private val codeAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "code")
    private val messageAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "message")
    private val dataAdapter: JsonAdapter<M139PanListData?> = moshi.adapter(M139PanListData::class.java, emptySet(), "data")
    /**
     * Shared cache for the default-argument constructor, filled on the first read that lacks
     * message or data.
     */
    @Volatile
    private var cachedConstructor: Constructor<M139PanListResponse>? = null

    override fun fromJson(reader: JsonReader): M139PanListResponse {
        reader.beginObject()

        // Absent keys leave these null, and a repeated key is overwritten by the later value.
        var code: Int? = null
        var message: String? = null
        var data: M139PanListData? = null
        // Each bit cleared marks a defaulted property that was present in the JSON.
        var mask: Int = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    code = codeAdapter.fromJson(reader)
                    continue
                }
                1 -> {
                    message = messageAdapter.fromJson(reader)
                    // -3 clears bit 1 for message, and -5 below clears bit 2 for data. Reading
                    // "code" clears no bit.
                    mask = mask and -3
                    continue
                }
                2 -> {
                    data = dataAdapter.fromJson(reader)
                    mask = mask and -5
                    continue
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -7 is -1 with bits 1 and 2 cleared, which means both message and data were read.
        // Example: JSON with only "code" and "message" leaves the mask at -3, so it falls through
        // to the reflective path.
        if (mask == -7) {
            return M139PanListResponse(code, message, data)
        }
        var constructor: Constructor<M139PanListResponse>? = cachedConstructor
        if (constructor == null) {
            constructor = M139PanListResponse::class.java.getDeclaredConstructor(Int::class.javaObjectType, String::class.java, M139PanListData::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            cachedConstructor = constructor
        }

        // Bit 0 stays set because code is never marked. Code is passed as read, or null if it was
        // absent.
        return constructor.newInstance(code, message, data, mask, null) as M139PanListResponse
    }

    public override fun toJson(writer: JsonWriter, m139PanListResponse: M139PanListResponse?) {
        if (m139PanListResponse == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Null properties are still written under their names and passed to the delegate adapters
        // unchanged.
        writer.beginObject()
        writer.name("code")
        codeAdapter.toJson(writer, m139PanListResponse.code)
        writer.name("message")
        messageAdapter.toJson(writer, m139PanListResponse.message)
        writer.name("data")
        dataAdapter.toJson(writer, m139PanListResponse.data)
        writer.endObject()
    }

    public override fun toString(): String {
        return "GeneratedJsonAdapter(M139PanListResponse)"
    }
}
