/*
 * Converts between token JSON and GuangyaWebTokenResponse for Moshi. fromJson matches keys by
 * index against options and records in mask which of the five fields appeared. With all present it
 * calls the constructor directly; otherwise it uses the reflective default-argument constructor
 * cached in constructorRef, so absent fields take their declared defaults. toJson writes all five
 * keys in a fixed order whatever their values.
 */
package com.netease.libclouddisk.request.guangya

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class GuangyaWebTokenResponseJsonAdapter(moshi: Moshi) : JsonAdapter<GuangyaWebTokenResponse>() {
    /**
     * Order must match the when branches in fromJson: selectName gives 0 for token_type through 4
     * for sub, and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "token_type", "access_token", "refresh_token", "expires_in", "sub"
    )

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "tokenType")

    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "expiresIn")

    @Volatile
    private var constructorRef: Constructor<GuangyaWebTokenResponse>? = null

    override fun fromJson(reader: JsonReader): GuangyaWebTokenResponse {
        var tokenType: String? = null
        var accessToken: String? = null
        var refreshToken: String? = null
        var expiresIn: Int? = null
        var sub: String? = null
        // Starts with every bit set; reading a field clears its bit, so a bit still set among the
        // low five marks a missing field, while a key sent as JSON null still clears it.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, and unknown keys are skipped along with
            // their values.
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> { tokenType = stringAdapter.fromJson(reader); mask = mask and 0x0001.inv() }
                1 -> { accessToken = stringAdapter.fromJson(reader); mask = mask and 0x0002.inv() }
                2 -> { refreshToken = stringAdapter.fromJson(reader); mask = mask and 0x0004.inv() }
                3 -> { expiresIn = intAdapter.fromJson(reader); mask = mask and 0x0008.inv() }
                4 -> { sub = stringAdapter.fromJson(reader); mask = mask and 0x0010.inv() }
            }
        }
        reader.endObject()
        // All five fields present: no defaults needed
        return if (mask == -32) {
            GuangyaWebTokenResponse(
                tokenType = tokenType,
                accessToken = accessToken,
                refreshToken = refreshToken,
                expiresIn = expiresIn,
                sub = sub
            )
        } else {
            // Example: with only access_token and expires_in present, mask is -1 & ~0x2 & ~0x8 =
            // -11, leaving bits 0, 2 and 4 set, so tokenType, refreshToken and sub take defaults;
            // the lookup is stored for later calls.
            val ctor = constructorRef ?: GuangyaWebTokenResponse::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaObjectType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            // Arguments follow the synthetic constructor's order: the five values, then the mask,
            // then null for the marker slot.
            ctor.newInstance(tokenType, accessToken, refreshToken, expiresIn, sub, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: GuangyaWebTokenResponse?) {
        // A null value throws rather than writing JSON null, so nullable use needs a nullSafe
        // wrapper.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("token_type")
        stringAdapter.toJson(writer, value.tokenType)
        writer.name("access_token")
        stringAdapter.toJson(writer, value.accessToken)
        writer.name("refresh_token")
        stringAdapter.toJson(writer, value.refreshToken)
        writer.name("expires_in")
        intAdapter.toJson(writer, value.expiresIn)
        writer.name("sub")
        stringAdapter.toJson(writer, value.sub)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(GuangyaWebTokenResponse)"
}
