/*
 * Reads and writes M139PanRefreshTokenResponse as JSON by hand with Moshi. fromJson walks the
 * object key by key, delegating each known key to a per-field adapter and skipping the rest. It
 * then builds the response, insisting only that code was present and non-null. toJson always
 * writes all three keys, even when message or data are null.
 */
package com.netease.libclouddisk.request.m139

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class M139PanRefreshTokenResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<M139PanRefreshTokenResponse>() {
    /**
     * The order here fixes the indices selectName returns: 0 is code, 1 is message and 2 is data.
     */
    private val options = JsonReader.Options.of(
        "code",
        "message",
        "data"
    )

    private val codeAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.java,
        emptySet(),
        "code"
    )

    private val messageAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "message"
    )

    private val dataAdapter: JsonAdapter<M139PanRefreshTokenData?> = moshi.adapter(
        M139PanRefreshTokenData::class.java,
        emptySet(),
        "data"
    )

    override fun fromJson(reader: JsonReader): M139PanRefreshTokenResponse {
        var code: Int? = null
        // Message starts as "" so an absent key keeps that default, while an explicit JSON null
        // replaces it with null.
        var message: String? = ""
        var data: M139PanRefreshTokenData? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A present but null code fails at once rather than waiting for the
                // missing-property check below.
                0 -> code = codeAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("code", "code", reader)
                1 -> message = messageAdapter.fromJson(reader)
                2 -> data = dataAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys need both calls: skipName drops the key, then skipValue drops
                    // its whole value, nested objects included.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // An object with no code key at all, such as {"message":"x"}, throws here.
        return M139PanRefreshTokenResponse(
            code = code ?: throw Util.missingProperty("code", "code", reader),
            message = message,
            data = data
        )
    }

    override fun toJson(writer: JsonWriter, value: M139PanRefreshTokenResponse?) {
        // This adapter rejects a null top-level value; nullSafe() must wrap it to allow one.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("code")
        codeAdapter.toJson(writer, value.code)
        writer.name("message")
        messageAdapter.toJson(writer, value.message)
        writer.name("data")
        dataAdapter.toJson(writer, value.data)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(M139PanRefreshTokenResponse)"
}
