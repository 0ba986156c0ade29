/*
 * Converts RemoveMediaFileResponse to and from an empty JSON object; reading drains and ignores
 * all keys, and writing produces {}.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RemoveMediaFileResponseJsonAdapter(moshi: Moshi) : JsonAdapter<RemoveMediaFileResponse>() {
    /**
     * With no names in the table, selectName can only return -1, so each key and its value are
     * skipped.
     */
    private val options = JsonReader.Options.of()

    override fun fromJson(reader: JsonReader): RemoveMediaFileResponse {
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject follows the loop so the reader is positioned past the closing brace for
        // whatever is parsed next.
        reader.endObject()
        return RemoveMediaFileResponse()
    }

    override fun toJson(writer: JsonWriter, response: RemoveMediaFileResponse?) {
        if (response == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity of 45 is the label's exact length: 21 + 23 + 1.
        return buildString(45) {
            append("GeneratedJsonAdapter(")
            append("RemoveMediaFileResponse")
            append(')')
        }
    }
}
