/*
 * Converts the token reply JSON to AliPanTokenResponse and back with Moshi. fromJson matches keys
 * against three names and rejects a JSON null for any of them at once. It tracks in mask0 which
 * defaulted properties appeared. After the object ends it calls either the constructor directly or
 * a cached reflective constructor that fills in the missing defaults. toJson writes all three keys
 * in a fixed order.
 */
package com.netease.libclouddisk.request.ali

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AliPanTokenResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AliPanTokenResponse>() {
    /**
     * selectName returns indexes 0, 1 and 2 in this order, so the when branches below depend on
     * it.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("access_token", "refresh_token", "expires_in")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "accessToken"
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType!!, emptySet(), "expiresIn"
    )

    @Volatile
    private var constructorRef: Constructor<AliPanTokenResponse>? = null

    override fun fromJson(reader: JsonReader): AliPanTokenResponse {
        var accessToken: String? = null
        var refreshToken: String? = null
        // Only a placeholder: if expires_in is absent, bit 2 stays set and the constructor
        // substitutes its own default.
        var expiresIn = 0L
        // Bit 1 tracks refresh_token and bit 2 tracks expires_in; a cleared bit means the value
        // came from JSON. access_token has no default, so bit 0 is never cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    accessToken = stringAdapter.fromJson(reader)
                    if (accessToken == null) {
                        // A JSON null fails here at once, whereas a missing key fails only after
                        // the whole object has been read.
                        throw Util.unexpectedNull("accessToken", "access_token", reader)
                    }
                }

                1 -> {
                    refreshToken = stringAdapter.fromJson(reader)
                    if (refreshToken == null) {
                        throw Util.unexpectedNull("refreshToken", "refresh_token", reader)
                    }
                    mask0 = mask0 and 0xFFFFFFFDu.toInt()
                }

                2 -> {
                    expiresIn = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "expiresIn", "expires_in", reader
                    )
                    mask0 = mask0 and 0xFFFFFFFBu.toInt()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFF9 has bits 1 and 2 cleared, so both optional keys arrived; refreshToken!! holds
        // because bit 1 is cleared only after its null check.
        return if (mask0 == 0xFFFFFFF9u.toInt()) {
            if (accessToken == null) {
                throw Util.missingProperty("accessToken", "access_token", reader)
            }
            AliPanTokenResponse(
                accessToken = accessToken,
                refreshToken = refreshToken!!,
                expiresIn = expiresIn
            )
        } else {
            // Example: {"access_token":"a","expires_in":7200} leaves mask0 at 0xFFFFFFFB, so this
            // constructor sees bit 1 set and substitutes "" for refreshToken.
            val constructorRef = this.constructorRef
                ?: AliPanTokenResponse::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Long::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }

            if (accessToken == null) {
                throw Util.missingProperty("accessToken", "access_token", reader)
            }
            constructorRef.newInstance(accessToken, refreshToken, expiresIn, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: AliPanTokenResponse?) {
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
        return buildString(41) {
            append("GeneratedJsonAdapter(")
            append("AliPanTokenResponse")
            append(')')
        }
    }
}
