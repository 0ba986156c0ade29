/*
 * Moshi adapter for UploadWatchProgressBatchResponse. Reading walks the incoming object and
 * discards every key, then returns a new empty instance. Writing emits an empty object.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UploadWatchProgressBatchResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<UploadWatchProgressBatchResponse>() {
    /**
     * No names are registered, so selectName returns -1 for every key and the response body's
     * content is never kept.
     */
    private val options = JsonReader.Options.of()

    override fun fromJson(reader: JsonReader): UploadWatchProgressBatchResponse {
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // The name must be skipped before the value so the reader stays aligned on the
                    // next pair.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return UploadWatchProgressBatchResponse()
    }

    override fun toJson(writer: JsonWriter, value: UploadWatchProgressBatchResponse?) {
        if (value == null) {
            // Null is refused here. Callers that need nullable writes wrap the adapter in
            // nullSafe.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.endObject()
    }

    /**
     * A capacity of 54 matches the result exactly: 21 characters of prefix, 32 of class name and 1
     * closing parenthesis.
     */
    override fun toString(): String = buildString(54) {
        append("GeneratedJsonAdapter(").append("UploadWatchProgressBatchResponse").append(')')
    }
}
