/*
 * Converts between JSON objects keyed code, message and data and GuangyaListFileResponse. fromJson
 * reads each recognised key through a shared string adapter or the GuangyaListResponseData adapter
 * and clears one mask bit for each key it sees. A full mask lets it call the plain constructor;
 * any gap sends it to a cached reflective constructor that takes the mask and fills the missing
 * fields with defaults. toJson writes the three keys in a fixed order and rejects a null response.
 */
package com.netease.libclouddisk.request.guangya

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class GuangyaListFileResponseJsonAdapter(moshi: Moshi) : JsonAdapter<GuangyaListFileResponse>() {

    override fun toString(): String =
        buildString(45) { append("GeneratedJsonAdapter").append('(').append("GuangyaListFileResponse").append(')') }

    private val options: JsonReader.Options = JsonReader.Options.of("code", "message", "data")

    /**
     * One string adapter reads and writes both code and message.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "code")

    private val dataAdapter: JsonAdapter<GuangyaListResponseData?> = moshi.adapter(GuangyaListResponseData::class.java, emptySet(), "data")

    /**
     * Reused across reads once it has been looked up; volatile so that other threads see the
     * stored reference.
     */
    @Volatile
    private var cachedConstructor: Constructor<GuangyaListFileResponse>? = null

    override fun fromJson(reader: JsonReader): GuangyaListFileResponse {
        reader.beginObject()
        var code: String? = null
        var message: String? = null
        var data: GuangyaListResponseData? = null
        // Each cleared bit marks a property that was present in the JSON
        var mask0 = -1
        while (reader.hasNext()) {
            // selectName returns -1 for names outside options, and 0 to 2 for code, message and
            // data.
            when (reader.selectName(options)) {
                -1 -> {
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
        // Example: {"code":"0","data":{}} clears bits 0 and 2, which gives 0xfffffffa, so the
        // reflective path runs with message left at its null default.
        if (mask0 == 0xfffffff8.toInt()) {
            return GuangyaListFileResponse(code, message, data)
        } else {
            // Missing properties fall back to their defaults through the synthetic constructor
            val localConstructor: Constructor<GuangyaListFileResponse> = cachedConstructor ?:
                    GuangyaListFileResponse::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                        GuangyaListResponseData::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        cachedConstructor = it; }
            return localConstructor.newInstance(code, message, data, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, response: GuangyaListFileResponse?) {
        // Only a null response is refused here; null fields inside it are handed to the writer.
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
