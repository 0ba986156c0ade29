/*
 * Converts between JSON objects and EmbyUser values with Moshi, where Id and Name are both
 * required strings. fromJson reads the keys in any order into locals and builds the user only once
 * the whole object has been consumed. toJson writes the two keys back in a fixed order, and both
 * directions share one String adapter.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EmbyUserJsonAdapter(moshi: Moshi) : JsonAdapter<EmbyUser>() {
    /**
     * Selection indexes follow this order: 0 is Id and 1 is Name.
     */
    private val nameOptions: JsonReader.Options = JsonReader.Options.of("Id", "Name")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    override fun fromJson(reader: JsonReader): EmbyUser {
        var id: String? = null
        var name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys are skipped, and a repeated key overwrites the earlier value.
            when (reader.selectName(nameOptions)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "id", "Id", reader
                )
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "name", "Name", reader
                )
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This check runs only after endObject, so an object lacking Id, such as {"Name":"a"},
        // fails with a missing-property error.
        return EmbyUser(
            id = id ?: throw Util.missingProperty("id", "Id", reader),
            name = name ?: throw Util.missingProperty("name", "Name", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: EmbyUser?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Id")
        stringAdapter.toJson(writer, value.id)
        writer.name("Name")
        stringAdapter.toJson(writer, value.name)
        writer.endObject()
    }

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("EmbyUser").append(')')
    }
}
