/*
 * Converts M115AuthCodeToTokenResponse to and from JSON. Every field is nullable, so fromJson
 * stores whatever appears for state, code, message, error, errno and data, leaves absent ones null
 * and skips unknown keys, with no missing-property checks. The nested data object is handed to the
 * adapter the Moshi instance supplies for M115AuthCodeToTokenData. toJson writes all six keys in
 * the same order.
 */
package com.netease.libclouddisk.request.m115

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class M115AuthCodeToTokenResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<M115AuthCodeToTokenResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "state",
        "code",
        "message",
        "error",
        "errno",
        "data"
    )
    /**
     * Boxed Int adapter shared by state, code and errno, so each can be null.
     */
    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "state"
    )
    /**
     * Nullable String adapter shared by message and error.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "message"
    )
    private val dataAdapter: JsonAdapter<M115AuthCodeToTokenData?> = moshi.adapter(
        M115AuthCodeToTokenData::class.java,
        emptySet(),
        "data"
    )

    override fun fromJson(reader: JsonReader): M115AuthCodeToTokenResponse {
        reader.beginObject()
        var state: Int? = null
        var code: Int? = null
        var message: String? = null
        var error: String? = null
        var errno: Int? = null
        var data: M115AuthCodeToTokenData? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // No null checks here: a JSON null and a missing key both leave the field null, so
                // callers cannot tell the two apart.
                0 -> state = intAdapter.fromJson(reader)
                1 -> code = intAdapter.fromJson(reader)
                2 -> message = stringAdapter.fromJson(reader)
                3 -> error = stringAdapter.fromJson(reader)
                4 -> errno = intAdapter.fromJson(reader)
                5 -> data = dataAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Fields are passed by name, so the result does not depend on the order the keys arrived
        // in.
        return M115AuthCodeToTokenResponse(
            state = state,
            code = code,
            message = message,
            error = error,
            errno = errno,
            data = data
        )
    }

    /**
     * Null input is rejected; nullSafe() is needed to write a nullable response.
     */
    override fun toJson(writer: JsonWriter, value: M115AuthCodeToTokenResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("state")
        intAdapter.toJson(writer, value.state)
        writer.name("code")

        intAdapter.toJson(writer, value.code)
        writer.name("message")
        stringAdapter.toJson(writer, value.message)
        writer.name("error")

        stringAdapter.toJson(writer, value.error)
        writer.name("errno")

        intAdapter.toJson(writer, value.errno)
        writer.name("data")

        dataAdapter.toJson(writer, value.data)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(49) {
            append("GeneratedJsonAdapter(")
            append("M115AuthCodeToTokenResponse")
            append(')')
        }
    }
}
