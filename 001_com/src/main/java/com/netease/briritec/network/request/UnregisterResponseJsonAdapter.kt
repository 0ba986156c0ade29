/*
 * Reads an UnregisterResponse from any JSON object by skipping all of its members, and writes it
 * as an empty object.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UnregisterResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UnregisterResponse>() {
    /**
     * An empty options list makes selectName return -1 for every key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of()

    override fun fromJson(reader: JsonReader): UnregisterResponse {
        // A body that is not an object, such as an array, fails here.
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

            }
        }
        reader.endObject()
        return UnregisterResponse(
        )
    }

    override fun toJson(writer: JsonWriter, value: UnregisterResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.endObject()
    }

    /**
     * 40 is the exact length of "GeneratedJsonAdapter(UnregisterResponse)": 21 + 18 + 1.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("UnregisterResponse").append(')')
    }
}
