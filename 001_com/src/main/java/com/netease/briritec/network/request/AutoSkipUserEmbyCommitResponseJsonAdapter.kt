/*
 * Parses AutoSkipUserEmbyCommitResponse by consuming a JSON object and discarding every key, and
 * writes it back as an empty object.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AutoSkipUserEmbyCommitResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<AutoSkipUserEmbyCommitResponse>() {

    /**
     * With no names listed, selectName always returns -1, so each key and its value are skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of()

    override fun fromJson(reader: JsonReader): AutoSkipUserEmbyCommitResponse {
        reader.beginObject()
        while (reader.hasNext()) {
            if (reader.selectName(options) == -1) {
                reader.skipName()
                reader.skipValue()
            }
        }
        reader.endObject()
        return AutoSkipUserEmbyCommitResponse()
    }

    /**
     * A null value throws; any instance is written as {}.
     */
    override fun toJson(writer: JsonWriter, value: AutoSkipUserEmbyCommitResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AutoSkipUserEmbyCommitResponse)"
}
