/*
 * Moshi adapter for UseLoginSDK. It reads both boolean keys through one shared boolean adapter,
 * skips unknown keys, and builds the object only after the whole JSON object has been consumed.
 * Writing emits both keys in a fixed order.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UseLoginSDKJsonAdapter(moshi: Moshi) : JsonAdapter<UseLoginSDK>() {
    /**
     * The position in this list is the index returned by selectName, so it must stay in step with
     * the 0 and 1 branches below.
     */
    private val options = JsonReader.Options.of("baidu", "ali")
    private val booleanAdapter = moshi.adapter<Boolean>(
        Boolean::class.javaPrimitiveType,
        emptySet(),
        "baidu"
    )

    override fun fromJson(reader: JsonReader): UseLoginSDK? {
        reader.beginObject()
        // The locals start as null so that a missing key can be told apart from a false value.
        var baiduEnabled: Boolean? = null
        var aliEnabled: Boolean? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for either key throws unexpectedNull at once. If a key is
                    // repeated, the later value overwrites the earlier one.
                    baiduEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "baidu", "baidu", reader
                    )
                }
                1 -> {
                    aliEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "ali", "ali", reader
                    )
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys are checked only after endObject. For example, {"ali":true} throws
        // missingProperty naming the first key, and unknown extra keys were skipped above.
        return UseLoginSDK(
            baiduEnabled ?: throw Util.missingProperty("baidu", "baidu", reader),
            aliEnabled ?: throw Util.missingProperty("ali", "ali", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: UseLoginSDK?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("baidu")
        value!!.baiduEnabled.apply { booleanAdapter.toJson(writer, this) }
        writer.name("ali")
        value.aliEnabled.apply { booleanAdapter.toJson(writer, this) }
        writer.endObject()
    }

    /**
     * The capacity of 33 equals the 21-character prefix, the 11-character class name and the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("UseLoginSDK").append(')')
    }
}
