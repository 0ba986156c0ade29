/*
 * Converts between a JSON object with code, message and data keys and an M139PanUserInfoResponse,
 * handing data to the Moshi adapter for M139PanUserInfoData. Unknown keys are skipped, and code
 * must be present and non-null. When message or data is missing, fromJson calls a default-argument
 * constructor found by reflection so the class defaults apply.
 */
package com.netease.libclouddisk.request.m139

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class M139PanUserInfoResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<M139PanUserInfoResponse>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("code", "message", "data")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "code")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "message")

    private val dataAdapter: JsonAdapter<M139PanUserInfoData?> =
        moshi.adapter(M139PanUserInfoData::class.java, emptySet(), "data")

    @Volatile
    private var constructorCache: Constructor<M139PanUserInfoResponse>? = null

    override fun fromJson(reader: JsonReader): M139PanUserInfoResponse {
        // code is boxed so that a missing key can be told apart from a value of 0.
        var code: Int? = null
        var message: String? = null
        var data: M139PanUserInfoData? = null
        // Bit 1 tracks message and bit 2 tracks data; a bit left set asks the constructor for that
        // field's default.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    code = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("code", "code", reader)
                }

                1 -> {
                    message = stringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }

                2 -> {
                    data = dataAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // Example: {"code":0} leaves mask at -1, so the else branch builds a response with message
        // "" and data null. {"code":0,"message":null} clears only bit 1, so the explicit null
        // message is kept.
        return if (mask == 0xfffffff9.toInt()) {
            M139PanUserInfoResponse(
                code = code ?: throw Util.missingProperty("code", "code", reader),
                message = message,
                data = data,
            )
        } else {
            // The constructor is looked up once using the marker-suffixed signature of Kotlin's
            // default-argument constructor, then cached for later parses.
            val localConstructor = constructorCache
                ?: M139PanUserInfoResponse::class.java
                    .getDeclaredConstructor(
                        Int::class.javaPrimitiveType,
                        String::class.java,
                        M139PanUserInfoData::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { constructorCache = it }
            localConstructor.newInstance(
                code ?: throw Util.missingProperty("code", "code", reader),
                message,
                data,
                mask,
                null,
            )
        }
    }

    /**
     * A null value is rejected here rather than written out; the keys are written in the same
     * order as the options list.
     */
    override fun toJson(writer: JsonWriter, value: M139PanUserInfoResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        intAdapter.toJson(writer, value.code)
        writer.name("message")
        stringAdapter.toJson(writer, value.message)
        writer.name("data")
        dataAdapter.toJson(writer, value.data)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(M139PanUserInfoResponse)"
}
