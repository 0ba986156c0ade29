/*
 * Converts GuangyaDeviceCodeToTokenResponse to and from JSON for Moshi. fromJson matches each key
 * against a pre-encoded name table, skips unknown keys and clears one bit of a mask per known
 * field it reads. If all five fields were seen it calls the primary constructor; otherwise it
 * calls the synthetic defaults constructor with the mask so absent fields take their declared
 * defaults. toJson writes all five keys in a fixed order.
 */
package com.netease.libclouddisk.request.guangya

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GuangyaDeviceCodeToTokenResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GuangyaDeviceCodeToTokenResponse>() {
    /**
     * selectName returns the index in this list, so the order here must match the when branches in
     * fromJson: 0 token_type through 4 sub.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "token_type", "access_token", "refresh_token",
        "expires_in", "sub"
    )

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "tokenType"
    )

    /**
     * The boxed Integer type lets the adapter read and write null for expires_in.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(), "expiresIn"
    )

    /**
     * Caches the reflected defaults constructor; two threads may both look it up, but they store
     * equivalent values.
     */
    @Volatile
    private var constructorRef: Constructor<GuangyaDeviceCodeToTokenResponse>? =
        null

    override fun toString(): String = buildString(54) {
        append("GeneratedJsonAdapter")
        append('(')
        append("GuangyaDeviceCodeToTokenResponse")
        append(')')
    }

    override fun fromJson(reader: JsonReader): GuangyaDeviceCodeToTokenResponse {
        var tokenType: String? = null
        var accessToken: String? = null
        var refreshToken: String? = null
        var expiresIn: Int? = null
        var sub: String? = null
        // Starts with every bit set; bits 0 to 4 stand for tokenType, accessToken, refreshToken,
        // expiresIn and sub, and each is cleared when its key is read, even if its value is null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    tokenType = stringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 0).inv()
                }
                1 -> {
                    accessToken = stringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    refreshToken = stringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    expiresIn = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    sub = stringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
                -1 -> {
                    // selectName leaves an unmatched name unread, so both the name and its value
                    // must be skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With all five keys read, the low five bits are cleared: -1 and not 31 equals 0xffffffe0.
        // With only access_token read the mask is 0xfffffffd, so the defaults path runs.
        return if (mask0 == 0xffffffe0.toInt()) {
            GuangyaDeviceCodeToTokenResponse(
                tokenType = tokenType,
                accessToken = accessToken,
                refreshToken = refreshToken,
                expiresIn = expiresIn,
                sub = sub
            )
        } else {
            // The synthetic constructor takes the five fields, an int mask and a
            // DefaultConstructorMarker.
            val localConstructor = constructorRef ?:
            GuangyaDeviceCodeToTokenResponse::class.java.getDeclaredConstructor(
                String::class.java, String::class.java,
                String::class.java, Int::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
                .also { constructorRef = it }
            // Bits still set in the mask tell the constructor to use the declared default for that
            // parameter instead of the passed value; the marker argument is null.
            localConstructor.newInstance(
                tokenType,
                accessToken,
                refreshToken,
                expiresIn,
                sub,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: GuangyaDeviceCodeToTokenResponse?): Unit = writer.run {
        if (value == null) {
            // A null value is rejected here; nullable values need the adapter wrapped with
            // nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        beginObject()
        name("token_type")
        stringAdapter.toJson(writer, value.tokenType)
        name("access_token")
        stringAdapter.toJson(writer, value.accessToken)
        name("refresh_token")
        stringAdapter.toJson(writer, value.refreshToken)
        name("expires_in")
        nullableIntAdapter.toJson(writer, value.expiresIn)
        name("sub")
        stringAdapter.toJson(writer, value.sub)
        endObject()
    }
}
