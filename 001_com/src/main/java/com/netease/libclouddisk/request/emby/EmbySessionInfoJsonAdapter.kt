/*
 * Converts EmbySessionInfo to and from a JSON object with the Moshi streaming API, using one
 * String adapter for the Id key. fromJson reads the object and skips every other key. It fails if
 * Id is JSON null while reading, or if Id is absent once the object has ended. toJson writes the
 * single Id key.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EmbySessionInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EmbySessionInfo>() {
    /**
     * Key matching is case-sensitive, so only "Id" maps to index 0, and a lower-case "id" is
     * skipped as unknown.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Id")

    private val idAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    override fun fromJson(reader: JsonReader): EmbySessionInfo {
        reader.beginObject()
        var id: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    // Skipped pairs are discarded entirely, so they do not affect the result.
                    reader.skipValue()
                }
                0 -> {
                    id = idAdapter.fromJson(reader)
                    if (id == null) {
                        // A null Id is an error immediately rather than after the whole object is
                        // read.
                        throw Util.unexpectedNull("id", "Id", reader)
                    }
                }
            }
        }
        reader.endObject()
        // Reached when the object had no Id key at all. An object such as {"Name":"x"} fails here.
        if (id == null) {
            throw Util.missingProperty("id", "Id", reader)
        }
        return EmbySessionInfo(
            id = id
        )
    }

    override fun toJson(writer: JsonWriter, value_: EmbySessionInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Id")
        idAdapter.toJson(writer, value_.id)
        writer.endObject()
    }

    override fun toString(): String {
        val result: String = run {
            // 37 is 21 characters for "GeneratedJsonAdapter(", plus 15 for "EmbySessionInfo", plus
            // 1 closing parenthesis.
            val result = StringBuilder(37)
            result.append("GeneratedJsonAdapter(").append("EmbySessionInfo").append(')')
            result.toString()
        }
        return result
    }
}
