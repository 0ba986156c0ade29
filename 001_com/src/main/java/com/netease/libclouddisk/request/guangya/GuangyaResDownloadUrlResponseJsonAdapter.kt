/*
 * Converts between a JSON object with the keys code, message and data and
 * GuangyaResDownloadUrlResponse. fromJson reads the keys in any order and skips unknown ones. It
 * records the keys it sees in a bit mask and builds the object either directly or through a cached
 * reflective defaults constructor. The nested data value is read and written by a second adapter
 * taken from the same Moshi instance. toJson writes all three keys in fixed order.
 */
package com.netease.libclouddisk.request.guangya

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GuangyaResDownloadUrlResponseJsonAdapter(moshi: Moshi) : JsonAdapter<GuangyaResDownloadUrlResponse>() {
    /**
     * selectName returns index 0 for code, 1 for message and 2 for data. These match the mask bits
     * 1, 2 and 4 and the constructor's parameter order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "message", "data")

    /**
     * This one instance reads and writes both code and message, because both are String?.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "code")

    /**
     * The nested data object is parsed by whatever adapter Moshi supplies for
     * GuangyaResDownloadUrlData, so that adapter's handling of missing keys applies inside it.
     */
    private val dataAdapter: JsonAdapter<GuangyaResDownloadUrlData?> =
        moshi.adapter(GuangyaResDownloadUrlData::class.java, emptySet(), "data")

    @Volatile
    private var constructorRef: Constructor<GuangyaResDownloadUrlResponse>? = null

    override fun fromJson(reader: JsonReader): GuangyaResDownloadUrlResponse {
        var result: GuangyaResDownloadUrlResponse
        reader.beginObject()
        // A key that is present with an explicit JSON null still clears its bit. That field then
        // takes the parsed null directly, not its default, and the default is also null here.
        var mask0 = -1
        var code: String? = null
        var message: String? = null
        var data: GuangyaResDownloadUrlData? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    code = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    message = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    data = dataAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
            }
        }

        reader.endObject()
        // -8 means all three keys were seen. Otherwise the mask goes to the defaults constructor.
        // For example, reading only "code" leaves mask0 at -2, so message and data take their default,
        // null.
        if (mask0 == -8) {
            result = GuangyaResDownloadUrlResponse(
                code,
                message,
                data)
        } else {
            val localConstructor = this.constructorRef
                ?: GuangyaResDownloadUrlResponse::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    GuangyaResDownloadUrlData::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // The arguments are the three values, then the mask, whose set bits mark the
            // parameters that take defaults, then null for the marker parameter.
            result = localConstructor.newInstance(
                code,
                message,
                data,
                mask0,
                null)
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: GuangyaResDownloadUrlResponse?) {
        // Callers that may pass null must wrap the adapter with nullSafe(). Fields that are null
        // are still written under their names, passed as-is to the field adapters.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        stringAdapter.toJson(writer, value_.code)
        writer.name("message")
        stringAdapter.toJson(writer, value_.message)
        writer.name("data")
        dataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }

    override fun toString(): String {
        // 51 is the exact length: 21 characters for the prefix, 29 for the class name and 1 for
        // the parenthesis.
        val sb = StringBuilder(51)
            .append("GeneratedJsonAdapter(")
            .append("GuangyaResDownloadUrlResponse")
            .append(")")
        return sb.toString()
    }
}
