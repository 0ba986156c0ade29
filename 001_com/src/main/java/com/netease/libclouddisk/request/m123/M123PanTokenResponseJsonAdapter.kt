/*
 * Parses and writes M123PanTokenResponse with the keys token_type, access_token, refresh_token and
 * expires_in. One String adapter is shared across the three text fields, and one Long adapter
 * handles the expiry. fromJson reads keys in any order, skips unknown ones, and tracks in a mask
 * only the two properties that have defaults. The required strings are checked after the object
 * ends, and the mask then decides between the primary constructor and a cached default-argument
 * constructor.
 */
package com.netease.libclouddisk.request.m123

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class M123PanTokenResponseJsonAdapter(
    moshi: Moshi
): JsonAdapter<M123PanTokenResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("token_type", "access_token",
        "refresh_token", "expires_in")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "tokenType")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
        "expiresIn")

    override fun fromJson(reader: JsonReader): M123PanTokenResponse {
        var tokenType: String? = null
        var accessToken: String? = null
        var refreshToken: String? = null
        var expiresIn: Long = 0L
        // Each cleared bit of mask0 marks a defaulted property read from the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A present but null value throws at once through unexpectedNull. An absent
                    // key is handled after the loop through missingProperty.
                    tokenType = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tokenType",
                        "token_type", reader)
                }
                1 -> {
                    accessToken = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accessToken",
                        "access_token", reader)
                }
                2 -> {
                    refreshToken = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("refreshToken",
                        "refresh_token", reader)
                    // Bit 2 matches refreshToken's place as the third constructor parameter, and
                    // bit 3 below matches expiresIn. The required first two parameters never touch
                    // the mask.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    expiresIn = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expiresIn",
                        "expires_in", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffff3 means bits 2 and 3 are both cleared, so the cast of refreshToken cannot fail:
        // its bit is cleared only after a non-null read. Example: a reply without expires_in
        // leaves mask0 at 0xfffffffb. The else branch then runs, and the constructor ignores the
        // passed 0 in favour of the default.
        if (mask0 == 0xfffffff3.toInt()) {
            return M123PanTokenResponse(
                tokenType = tokenType ?: throw Util.missingProperty("tokenType", "token_type",
                    reader),
                accessToken = accessToken ?: throw Util.missingProperty("accessToken",
                    "access_token", reader),
                refreshToken = refreshToken as String,
                expiresIn = expiresIn
            )
        } else {
            val localConstructor: Constructor<M123PanTokenResponse> = this.constructorRef
                ?: M123PanTokenResponse::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, Long::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            // A missing token_type or access_token throws before the constructor is invoked.
            // refreshToken may still be null here, and the default constructor replaces it when
            // its bit is set.
            return localConstructor.newInstance(
                tokenType ?: throw Util.missingProperty("tokenType", "token_type", reader),
                accessToken ?: throw Util.missingProperty("accessToken", "access_token", reader),
                refreshToken,
                expiresIn,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: M123PanTokenResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All four keys are always written, including an empty refresh token and a zero expiry.
        writer.beginObject()
        writer.name("token_type")
        this.stringAdapter.toJson(writer, value.tokenType)
        writer.name("access_token")
        this.stringAdapter.toJson(writer, value.accessToken)
        writer.name("refresh_token")
        this.stringAdapter.toJson(writer, value.refreshToken)
        writer.name("expires_in")
        this.longAdapter.toJson(writer, value.expiresIn)
        writer.endObject()
    }

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("M123PanTokenResponse")
        append(')')
    }

    @Volatile
    private var constructorRef: Constructor<M123PanTokenResponse>? = null
}
