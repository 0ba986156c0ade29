/*
 * Converts GuangyaVodUrlResponse to and from JSON with Moshi. code and message share a String
 * adapter, and the data object goes to the adapter Moshi supplies for GuangyaVodUrlResponseData.
 * fromJson records the three recognized keys in a bit mask. It builds the response directly when
 * all three appeared, and otherwise uses the cached reflective defaults constructor, so absent
 * keys become null. toJson writes code, message and data in that order and rejects a null value.
 */
package com.netease.libclouddisk.request.guangya

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GuangyaVodUrlResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GuangyaVodUrlResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("code", "message", "data")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "code")

    /**
     * GuangyaVodUrlResponseData is marked for generated adapters, so Moshi resolves this to its
     * generated adapter, and the nested object is parsed field by field there.
     */
    private val dataAdapter: JsonAdapter<GuangyaVodUrlResponseData?> = moshi.adapter(GuangyaVodUrlResponseData::class.java, emptySet(), "data")

    @Volatile
    private var cachedConstructor: Constructor<GuangyaVodUrlResponse>? = null

    override fun fromJson(reader: JsonReader): GuangyaVodUrlResponse {
        var code: String? = null
        var message: String? = null
        var data: GuangyaVodUrlResponseData? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Keys other than the three listed are consumed here without raising an error.
                    reader.skipValue()
                }
                0 -> {
                    code = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    message = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    data = dataAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // Example: a reply carrying only code and message leaves the mask at 0xfffffffc; bit 2 is
        // still set, so the defaults constructor sets data to null.
        if (mask0 == 0xfffffff8.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return GuangyaVodUrlResponse(
                code = code,
                message = message,
                data = data
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<GuangyaVodUrlResponse> =
                this.cachedConstructor ?: GuangyaVodUrlResponse::
                    class.java.getDeclaredConstructor(String::class.java, String::class.java, GuangyaVodUrlResponseData::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
            // Arguments follow the order of the getDeclaredConstructor types above: the three
            // fields, then the mask, then null for the marker.
            return localConstructor.newInstance(
                code,
                message,
                data,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: GuangyaVodUrlResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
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

    /**
     * The 43 passed to buildString is only an initial capacity for the builder.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("GuangyaVodUrlResponse").append(')')
    }
}
