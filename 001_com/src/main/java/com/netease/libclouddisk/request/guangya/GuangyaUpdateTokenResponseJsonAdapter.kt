/*
 * Converts between the five-key JSON object and GuangyaUpdateTokenResponse. fromJson reads the
 * keys in any order and skips unknown names. Each recognised key clears one bit of a mask. If all
 * five keys arrive, the primary constructor is used; otherwise a defaults constructor, found once
 * by reflection and cached, fills in the missing fields. One String adapter serves four fields and
 * a boxed Int adapter serves expires_in. toJson writes all five keys back in fixed order.
 */
package com.netease.libclouddisk.request.guangya

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GuangyaUpdateTokenResponseJsonAdapter(moshi: Moshi) : JsonAdapter<GuangyaUpdateTokenResponse>() {
    /**
     * selectName returns index 0 to 4 in this order. The same order sets the mask bits 1, 2, 4, 8
     * and 16 and the constructor's parameter positions.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("token_type", "access_token",
        "refresh_token", "expires_in", "sub")

    /**
     * This one instance reads and writes tokenType, accessToken, refreshToken and sub, so the name
     * given here does not tie it to one field.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "tokenType")

    /**
     * Uses the boxed Int type so that expiresIn can hold null.
     */
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "expiresIn")

    @Volatile
    private var constructorRef: Constructor<GuangyaUpdateTokenResponse>? = null

    override fun fromJson(reader: JsonReader): GuangyaUpdateTokenResponse {
        var result: GuangyaUpdateTokenResponse
        reader.beginObject()
        // The mask starts all ones. For example, a reply without refresh_token and sub clears bits
        // 1, 2 and 8, which leaves -21.
        var mask0 = -1
        var tokenType: String? = null
        var accessToken: String? = null
        var refreshToken: String? = null
        var expiresIn: Int? = null
        var sub: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    tokenType = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    accessToken = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    refreshToken = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    expiresIn = integerAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    sub = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
            }
        }
        reader.endObject()
        // -32 is -1 with the low five bits cleared, meaning every key was present. If only "sub"
        // is absent, mask0 ends at -16 because bit 16 is still set. The defaults constructor then
        // gives sub its default, null.
        if (mask0 == -32) {
            result = GuangyaUpdateTokenResponse(
                tokenType,
                accessToken,
                refreshToken,
                expiresIn,
                sub)
        } else {
            // The parameter list must match the class's five field types in order, followed by the
            // Int mask and the marker. If the fields change and this does not,
            // getDeclaredConstructor throws NoSuchMethodException.
            val localConstructor = this.constructorRef
                ?: GuangyaUpdateTokenResponse::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaObjectType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            result = localConstructor.newInstance(
                tokenType,
                accessToken,
                refreshToken,
                expiresIn,
                sub,
                mask0,
                null)
        }
        return result
    }

    /**
     * Writes every key even when its value is null, in the same order as the options table.
     */
    override fun toJson(writer: JsonWriter, value_: GuangyaUpdateTokenResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("token_type")
        stringAdapter.toJson(writer, value_.tokenType)
        writer.name("access_token")
        stringAdapter.toJson(writer, value_.accessToken)
        writer.name("refresh_token")
        stringAdapter.toJson(writer, value_.refreshToken)
        writer.name("expires_in")
        integerAdapter.toJson(writer, value_.expiresIn)
        writer.name("sub")
        stringAdapter.toJson(writer, value_.sub)
        writer.endObject()
    }

    override fun toString(): String {
        // 48 is the exact length: 21 characters for the prefix, 26 for the class name and 1 for
        // the parenthesis.
        val sb = StringBuilder(48)
            .append("GeneratedJsonAdapter(")
            .append("GuangyaUpdateTokenResponse")
            .append(")")
        return sb.toString()
    }
}
