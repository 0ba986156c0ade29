/*
 * Converts M115DeviceCodeToTokenResponse.Data to and from JSON with Moshi. fromJson matches the
 * three token keys through options and passes each value to a shared String adapter or a Long
 * adapter. toJson writes the same keys back in a fixed order.
 */
package com.netease.libclouddisk.request.m115

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class M115DeviceCodeToTokenResponse_DataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<M115DeviceCodeToTokenResponse.Data>() {

    /**
     * The positions here are the indexes selectName returns: access_token is 0, refresh_token is 1
     * and expires_in is 2.
     */
    private val options = JsonReader.Options.of(
        "access_token", "refresh_token", "expires_in",
    )

    /**
     * One String adapter handles both accessToken and refreshToken.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(),
        "accessToken")
    /**
     * The boxed Long type lets a null expires_in stay null instead of failing.
     */
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
        "expiresIn")

    override fun fromJson(reader: JsonReader): M115DeviceCodeToTokenResponse.Data {
        var accessToken: String? = null
        var refreshToken: String? = null
        var expiresIn: Long? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> accessToken = stringAdapter.fromJson(reader)
                1 -> refreshToken = stringAdapter.fromJson(reader)
                2 -> expiresIn = longAdapter.fromJson(reader)
                else -> {
                    // Any unrecognised key is dropped together with its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Tokens that did not appear in the JSON remain null.
        return M115DeviceCodeToTokenResponse.Data(
            accessToken = accessToken,
            refreshToken = refreshToken,
            expiresIn = expiresIn,
        )
    }

    override fun toJson(writer: JsonWriter, value: M115DeviceCodeToTokenResponse.Data?) {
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

    override fun toString(): String =
        "GeneratedJsonAdapter(M115DeviceCodeToTokenResponse.Data)"
}
