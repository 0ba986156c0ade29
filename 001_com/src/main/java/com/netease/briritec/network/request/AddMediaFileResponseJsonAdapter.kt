/*
 * Consumes the add media file response object while ignoring its contents, and writes any instance
 * as an empty object.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AddMediaFileResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AddMediaFileResponse>() {
    /**
     * No known names, so every key takes the -1 branch and its value is skipped.
     */
    private val options: Options = Options.of()

    override fun fromJson(reader: JsonReader): AddMediaFileResponse {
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
        return AddMediaFileResponse()
    }

    override fun toJson(writer: JsonWriter, value: AddMediaFileResponse?) {
        // A null value throws; wrapping with nullSafe() is needed to write null.
        if (value == null) throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )
        writer.beginObject()
        writer.endObject()
    }

    /**
     * Capacity 42 matches the length of the built string.
     */
    override fun toString(): String =
        buildString(42) { append("GeneratedJsonAdapter(").append("AddMediaFileResponse").append(')') }
}
