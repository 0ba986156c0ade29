/*
 * Converts M189HuanTVGetAccessTokenResponse to and from JSON. fromJson walks the object's keys,
 * sends the two known names to nullable Long and String adapters, skips every other key, and
 * builds the response. toJson writes both fields whether or not they hold null.
 */
package com.netease.libclouddisk.request.m189

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class M189HuanTVGetAccessTokenResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<M189HuanTVGetAccessTokenResponse>() {
    /**
     * Index order sets the cases in fromJson: 0 is expiresIn and 1 is accessToken.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("expiresIn", "accessToken")
    /**
     * The boxed Long type lets expiresIn stay null, so a missing expiry is left for isValid to
     * reject rather than failing here.
     */
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter<Long?>(
        Long::class.javaObjectType, emptySet(), "expiresIn"
    )
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
        String::class.java, emptySet(), "accessToken"
    )

    override fun toString(): String =
        "GeneratedJsonAdapter(M189HuanTVGetAccessTokenResponse)"

    override fun fromJson(reader: JsonReader): M189HuanTVGetAccessTokenResponse {
        var expiresIn: Long? = null
        reader.beginObject()
        var accessToken: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // For an unknown key, both the name and its value are skipped so the reader
                    // stays lined up on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                // A repeated key overwrites the earlier value, so the last one wins.
                0 -> expiresIn = longAdapter.fromJson(reader)
                1 -> accessToken = stringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Missing keys leave their fields null; this adapter never throws for them, and isValid
        // rejects such a response later.
        return M189HuanTVGetAccessTokenResponse(
            expiresIn = expiresIn,
            accessToken = accessToken
        )
    }

    override fun toJson(writer: JsonWriter, value: M189HuanTVGetAccessTokenResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("expiresIn")
        longAdapter.toJson(writer, value.expiresIn)
        writer.name("accessToken")
        stringAdapter.toJson(writer, value.accessToken)
        writer.endObject()
    }
}
