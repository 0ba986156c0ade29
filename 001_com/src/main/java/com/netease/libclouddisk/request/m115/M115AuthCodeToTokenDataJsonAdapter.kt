/*
 * Converts M115AuthCodeToTokenData to and from JSON with the keys access_token, refresh_token and
 * expires_in. fromJson reads each known key into a nullable local and skips unknown keys. It
 * builds the object only once all three keys have been seen with non-null values. toJson writes
 * the three keys back in the same order.
 */
package com.netease.libclouddisk.request.m115

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class M115AuthCodeToTokenDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<M115AuthCodeToTokenData>() {
    /**
     * Index order here matches the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "access_token",
        "refresh_token",
        "expires_in"
    )
    /**
     * Non-null String adapter used for both tokens.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "accessToken"
    )
    /**
     * Primitive long adapter for expires_in.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType!!,
        emptySet(),
        "expiresIn"
    )

    override fun fromJson(reader: JsonReader): M115AuthCodeToTokenData {
        reader.beginObject()
        var accessToken: String? = null
        var refreshToken: String? = null
        var expiresIn: Long? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped with their values instead of failing the parse.
                    reader.skipName()
                    reader.skipValue()
                }

                // A key present with JSON null fails at once with unexpectedNull, which is a
                // different error from the missingProperty raised later for an absent key.
                0 -> accessToken = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("accessToken", "access_token", reader)

                1 -> refreshToken = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("refreshToken", "refresh_token", reader)

                2 -> expiresIn = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("expiresIn", "expires_in", reader)
            }
        }
        reader.endObject()
        // Any property still null here never appeared in the object, so construction fails with
        // missingProperty naming both the Kotlin and the JSON name.
        return M115AuthCodeToTokenData(
            accessToken = accessToken
                ?: throw Util.missingProperty("accessToken", "access_token", reader),
            refreshToken = refreshToken
                ?: throw Util.missingProperty("refreshToken", "refresh_token", reader),
            expiresIn = expiresIn
                ?: throw Util.missingProperty("expiresIn", "expires_in", reader)
        )
    }

    /**
     * Null input is rejected; wrap the adapter with nullSafe() to write nullable values.
     */
    override fun toJson(writer: JsonWriter, value: M115AuthCodeToTokenData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("access_token")
        stringAdapter.toJson(writer, value.accessToken)
        writer.name("refresh_token")
        stringAdapter.toJson(writer, value.refreshToken)
        writer.name("expires_in")
        longAdapter.toJson(writer, value.expiresIn)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(45) {
            append("GeneratedJsonAdapter(")
            append("M115AuthCodeToTokenData")
            append(')')
        }
    }
}
