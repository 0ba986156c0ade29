/*
 * Turns JSON objects with keys code, message and data into GuangyaFileInfoResponse and back.
 * Reading walks the object once, sends each known key to the string or data adapter, and notes in
 * a bit mask which keys appeared. If all three appeared, the public constructor is called;
 * otherwise a constructor found by reflection takes the mask so that unset properties keep their
 * declared defaults. Writing always emits the three keys in a fixed order.
 */
package com.netease.libclouddisk.request.guangya

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class GuangyaFileInfoResponseJsonAdapter(moshi: Moshi) : JsonAdapter<GuangyaFileInfoResponse>() {

    override fun toString(): String =
        buildString(45) { append("GeneratedJsonAdapter").append('(').append("GuangyaFileInfoResponse").append(')') }

    /**
     * The positions here, 0 to 2, are the values selectName returns and also the bit numbers
     * cleared in the mask.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "message", "data")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "code")

    private val dataAdapter: JsonAdapter<GuangyaFileInfoData?> = moshi.adapter(GuangyaFileInfoData::class.java, emptySet(), "data")

    /**
     * Looked up on the first read that lacks a key and reused after that; threads that race may
     * each look it up, and the last write is kept.
     */
    @Volatile
    private var cachedConstructor: Constructor<GuangyaFileInfoResponse>? = null

    override fun fromJson(reader: JsonReader): GuangyaFileInfoResponse {
        reader.beginObject()
        var code: String? = null
        var message: String? = null
        var data: GuangyaFileInfoData? = null
        // Each cleared bit marks a property that was present in the JSON
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped along with their values, so extra server fields do
                    // not make parsing fail.
                    reader.skipName()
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
        // Starting from -1, clearing bits 0, 1 and 2 leaves 0xfffffff8; if only code and message
        // came, bit 2 stays set and the mask is 0xfffffffc.
        if (mask0 == 0xfffffff8.toInt()) {
            return GuangyaFileInfoResponse(code, message, data)
        } else {
            // Missing properties fall back to their defaults through the synthetic constructor
            val localConstructor: Constructor<GuangyaFileInfoResponse> = cachedConstructor ?:
                    GuangyaFileInfoResponse::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                        GuangyaFileInfoData::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        cachedConstructor = it; }
            return localConstructor.newInstance(code, message, data, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, response: GuangyaFileInfoResponse?) {
        if (response == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        stringAdapter.toJson(writer, response.code)
        writer.name("message")
        stringAdapter.toJson(writer, response.message)
        writer.name("data")
        dataAdapter.toJson(writer, response.data)
        writer.endObject()
    }
}
