/*
 * Maps SettingsCommitResponse to and from a JSON object with no known keys: reading consumes and
 * discards every member, and writing emits an empty object.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SettingsCommitResponseJsonAdapter(moshi: Moshi) : JsonAdapter<SettingsCommitResponse>() {
    /**
     * Empty options make selectName return -1 for every key, so the else branch is never reached
     * and each member is skipped.
     */
    val options: JsonReader.Options = JsonReader.Options.of()
    override fun fromJson(reader: JsonReader): SettingsCommitResponse {
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                else -> {
                }
            }
        }
        reader.endObject()
        return SettingsCommitResponse()
    }
    /**
     * Any non-null value is written as {}, since the class has no properties.
     */
    override fun toJson(writer: JsonWriter, value_: SettingsCommitResponse?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.endObject()
    }
    override fun toString(): String = StringBuilder(44).apply { append("GeneratedJsonAdapter(", "SettingsCommitResponse", ")") }.toString()
}
