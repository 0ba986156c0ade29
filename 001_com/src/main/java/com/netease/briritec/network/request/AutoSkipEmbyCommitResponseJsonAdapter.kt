/*
 * Reads and writes AutoSkipEmbyCommitResponse, which has no properties. fromJson consumes one JSON
 * object, discards every member and returns a new instance, while toJson always writes an empty
 * object {}.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AutoSkipEmbyCommitResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AutoSkipEmbyCommitResponse>() {
    /**
     * With no names registered, selectName always returns -1, so every key takes the skip branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of()

    override fun fromJson(reader: JsonReader): AutoSkipEmbyCommitResponse {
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
        return AutoSkipEmbyCommitResponse()
    }

    override fun toJson(writer: JsonWriter, value_: AutoSkipEmbyCommitResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(AutoSkipEmbyCommitResponse)"
    }
}
