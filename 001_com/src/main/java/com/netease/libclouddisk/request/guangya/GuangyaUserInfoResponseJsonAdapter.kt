/*
 * Converts GuangyaUserInfoResponse to and from JSON: an envelope of code, message and a nested
 * user-data object. fromJson reads the string fields through one string adapter and the data
 * object through the adapter Moshi supplies for GuangyaUserInfoResponseData. It records each key
 * seen in a bitmask. A complete object goes through the plain constructor and an incomplete one
 * through the cached default-argument constructor. toJson writes the three properties in fixed
 * order.
 */
package com.netease.libclouddisk.request.guangya

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class GuangyaUserInfoResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GuangyaUserInfoResponse>() {

    /**
     * Positions 0, 1 and 2 select the when branches below, so reordering the names here changes
     * which property receives a value.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("code", "message", "data")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java, emptySet(),
            "code"
        )

    /**
     * Moshi resolves this adapter by type, so the nested object is parsed by whatever adapter is
     * registered for GuangyaUserInfoResponseData.
     */
    private val dataAdapter: JsonAdapter<GuangyaUserInfoResponseData?> =
        moshi.adapter(GuangyaUserInfoResponseData::class.java, emptySet(), "data")

    @Volatile
    private var constructorRef: Constructor<GuangyaUserInfoResponse>? = null

    override fun fromJson(reader: JsonReader): GuangyaUserInfoResponse? {
        reader.beginObject()
        var code: String? = null
        var message: String? = null
        var data: GuangyaUserInfoResponseData? = null
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    code = stringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }

                1 -> {
                    message = stringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }

                2 -> {
                    // The whole nested object is handed to dataAdapter; its unknown keys and
                    // missing fields are handled there, not here.
                    data = dataAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
            }
        }
        reader.endObject()
        // -8 means bits 0 to 2 are all cleared. If the body has only code and message, mask is -4
        // and data takes the response type's default.
        if (mask == -8) {
            return GuangyaUserInfoResponse(
                code = code, message = message, data = data
            )
        } else {
            // Some properties were absent: let the defaults constructor fill them in from the mask
            val localConstructor = constructorRef
                ?: GuangyaUserInfoResponse::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java,
                    GuangyaUserInfoResponseData::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it }
            // Arguments follow the declared constructor order, then the mask, then null for the
            // marker parameter.
            return localConstructor.newInstance(code, message, data, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: GuangyaUserInfoResponse?) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("code")
        stringAdapter.toJson(writer, value.code)
        writer.name("message")
        stringAdapter.toJson(writer, value.message)
        writer.name("data")
        dataAdapter.toJson(writer, value.data)
        writer.endObject()
    }

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("GuangyaUserInfoResponse").append(')')
    }
}
