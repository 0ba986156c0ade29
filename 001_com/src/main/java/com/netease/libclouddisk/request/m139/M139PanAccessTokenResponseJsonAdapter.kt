/*
 * Moshi adapter that reads and writes M139PanAccessTokenResponse field by field. fromJson fills
 * locals from the matched keys and records in a bitmask which defaulted parameters were seen. It
 * then picks the plain constructor when all of them were seen, or else a reflectively found
 * default-aware constructor, which is cached. toJson always writes all three keys in a fixed
 * order.
 */
package com.netease.libclouddisk.request.m139

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class M139PanAccessTokenResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<M139PanAccessTokenResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("code", "message", "data")

    private val codeAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "code")

    private val messageAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(),
        "message"
    )

    private val dataAdapter: JsonAdapter<M139PanAccessTokenData?> =
        moshi.adapter(M139PanAccessTokenData::class.java, emptySet(), "data")

    @Volatile
    private var constructorCache: Constructor<M139PanAccessTokenResponse>? = null

    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("M139PanAccessTokenResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): M139PanAccessTokenResponse {
        var code: Int? = null
        var message: String? = null
        var data: M139PanAccessTokenData? = null
        // All bits start set; bit 1 is cleared when "message" is read and bit 2 when "data" is
        // read, so each still-set bit marks a parameter left to its default.
        var mask0: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for "code" fails here with unexpectedNull, while a missing "code"
                // key fails later with missingProperty.
                0 -> code = codeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
                1 -> {
                    // An explicit "message": null still clears bit 1, so the result holds null
                    // rather than the default empty string.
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
        // -1 with bits 1 and 2 cleared is -1 & ~2 & ~4 = -7, so this branch runs only when both
        // "message" and "data" were present.
        if (mask0 == -7) {
            @Suppress("UNCHECKED_CAST")
            return M139PanAccessTokenResponse(
                code = code ?: throw Util.missingProperty("code", "code", reader),
                message = message,
                data = data
            )
        } else {
            // The synthetic constructor takes the mask after the arguments and applies the default
            // for every still-set bit; if "data" is absent, the mask is -5 and data becomes null.
            val localConstructor: Constructor<M139PanAccessTokenResponse> =
                this.constructorCache ?: M139PanAccessTokenResponse::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType, String::class.java, M139PanAccessTokenData::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorCache = it }
            return localConstructor.newInstance(
                code ?: throw Util.missingProperty("code", "code", reader),
                message,
                data,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: M139PanAccessTokenResponse?) {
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
}
