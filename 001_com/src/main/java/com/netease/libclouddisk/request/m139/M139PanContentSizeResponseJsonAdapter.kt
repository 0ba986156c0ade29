/*
 * Moshi adapter for M139PanContentSizeResponse. It follows the access-token adapter, except that
 * "code" is nullable, so neither a missing nor a null code raises an error. fromJson fills locals
 * from the matched keys and clears bits 1 and 2 of a mask for "message" and "data". Depending on
 * the mask, it then calls either the plain constructor or a cached reflective constructor that
 * applies defaults.
 */
package com.netease.libclouddisk.request.m139

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class M139PanContentSizeResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<M139PanContentSizeResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("code", "message", "data")

    /**
     * The boxed Integer type lets the adapter return null for a JSON null instead of throwing.
     */
    private val codeAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "code")

    private val messageAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "message")

    private val dataAdapter: JsonAdapter<M139PanContentSizeData?> =
        moshi.adapter(M139PanContentSizeData::class.java, emptySet(), "data")

    @Volatile
    private var constructorCache: Constructor<M139PanContentSizeResponse>? = null

    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("M139PanContentSizeResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): M139PanContentSizeResponse {
        var code: Int? = null
        var message: String? = null
        var data: M139PanContentSizeData? = null
        var mask0: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // "code" has no default, so reading it leaves the mask unchanged; an absent code
                // simply stays null.
                0 -> code = codeAdapter.fromJson(reader)
                1 -> {
                    message = messageAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    data = dataAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
            }
        }
        reader.endObject()
        // -7 is -1 with bits 1 and 2 cleared, meaning both "message" and "data" were present.
        if (mask0 == -7) {
            @Suppress("UNCHECKED_CAST")
            return M139PanContentSizeResponse(
                code = code,
                message = message,
                data = data
            )
        } else {
            // The cache is @Volatile, so two threads may each look the constructor up once, and
            // either result is usable.
            val localConstructor: Constructor<M139PanContentSizeResponse> =
                this.constructorCache ?: M139PanContentSizeResponse::class.java.getDeclaredConstructor(
                    Int::class.javaObjectType, String::class.java,
                    M139PanContentSizeData::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorCache = it }
            // With "message" missing, the mask is -3, so the constructor substitutes the empty
            // string while keeping the parsed data.
            return localConstructor.newInstance(
                code,
                message,
                data,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: M139PanContentSizeResponse?) {
        if (value == null) {
            // The adapter never writes a top-level null itself; the caller has to wrap it with
            // nullSafe for that.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        codeAdapter.toJson(writer, value.code)
        writer.name("message")
        messageAdapter.toJson(writer, value.message)
        // The property is data, but it is written under the JSON name "data".
        writer.name("data")
        dataAdapter.toJson(writer, value.data)
        writer.endObject()
    }
}
