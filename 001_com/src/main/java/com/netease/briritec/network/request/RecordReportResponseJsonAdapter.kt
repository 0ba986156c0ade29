/*
 * Maps RecordReportResponse to an empty JSON object and back, reading and writing no fields.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RecordReportResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RecordReportResponse>() {
    /**
     * With no names, selectName returns -1 for every key, so fromJson skips each name and value
     * and returns a fresh instance; e.g. {"id":3} reads as RecordReportResponse().
     */
    private val options: JsonReader.Options = JsonReader.Options.of()

    override fun fromJson(reader: JsonReader): RecordReportResponse {
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return RecordReportResponse()
    }

    override fun toJson(writer: JsonWriter, value_: RecordReportResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes {} for every non-null value.
        writer.beginObject()
        writer.endObject()
    }

    override fun toString(): String =
        buildString(42) {
            append("GeneratedJsonAdapter(").append("RecordReportResponse").append(')')
        }
}
