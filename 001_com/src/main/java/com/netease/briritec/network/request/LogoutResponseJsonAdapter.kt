/*
 * Reads any JSON object as a LogoutResponse by skipping every member, and writes it back as an
 * empty object.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class LogoutResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LogoutResponse>() {

    /**
     * With no names listed, selectName returns -1 for every key, so each one is skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of()

    override fun fromJson(reader: JsonReader): LogoutResponse? {
        // A non-object payload, such as an array or null, fails here because beginObject requires
        // an object.
        reader.beginObject()
        while (reader.hasNext()) {
            if (reader.selectName(this.options) == -1) {
                reader.skipName()
                reader.skipValue()
            }
        }
        reader.endObject()
        return LogoutResponse()
    }

    override fun toJson(writer: JsonWriter, value: LogoutResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.endObject()
        }
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(LogoutResponse)"
    }
}
