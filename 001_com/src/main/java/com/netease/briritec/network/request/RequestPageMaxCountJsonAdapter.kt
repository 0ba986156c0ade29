/*
 * Reads and writes RequestPageMaxCount as a JSON object with one int key, m115, and skips all
 * other keys. fromJson requires the key and passes the raw value through, so zero or negative
 * numbers arrive unchanged until isValid replaces them.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RequestPageMaxCountJsonAdapter(moshi: Moshi) : JsonAdapter<RequestPageMaxCount>() {
    private val options = JsonReader.Options.of("m115")
    private val pageMaxCountAdapter = moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(), "m115")

    override fun fromJson(reader: JsonReader): RequestPageMaxCount {
        reader.beginObject()
        var pageMaxCount: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // A JSON null is rejected here, and a repeated m115 key keeps the last value.
                0 -> pageMaxCount = pageMaxCountAdapter.fromJson(reader) ?: throw Util.unexpectedNull("m115", "m115", reader)
            }
        }
        reader.endObject()
        // An object such as {} reaches this check and throws, naming m115 as both the property and
        // the JSON key.
        if (pageMaxCount == null) throw Util.missingProperty("m115", "m115", reader)
        return RequestPageMaxCount(pageMaxCount)
    }

    override fun toJson(writer: JsonWriter, count: RequestPageMaxCount?) {
        if (count == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("m115")
        // Writes the current field value, so a value already normalized by isValid is emitted as
        // 1000.
        pageMaxCountAdapter.toJson(writer, count.pageMaxCount)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(41) {
            append("GeneratedJsonAdapter(")
            append("RequestPageMaxCount")
            append(')')
        }
    }
}
