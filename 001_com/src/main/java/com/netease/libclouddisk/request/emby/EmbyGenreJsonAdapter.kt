/*
 * Converts EmbyGenre objects to and from JSON objects keyed "Name" and "Id", both of them required
 * non-null strings. fromJson gathers each known key into a local nullable and skips unknown keys.
 * It builds the genre only after the object closes, so an explicit null fails as soon as it is
 * read, while a missing key fails only at the end. toJson writes the same two keys back in the
 * same order.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class EmbyGenreJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<EmbyGenre>() {
    /**
     * The order here sets the indices that selectName returns: "Name" is 0 and "Id" is 1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Name", "Id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "name"
    )

    override fun fromJson(reader: JsonReader): EmbyGenre {
        var name: String? = null
        var id: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key returns -1, and both its name and its value must be skipped
                    // so the reader lands on the next key.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "name",
                    "Name",
                    reader
                )

                1 -> id =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "Id", reader)
            }
        }
        reader.endObject()
        return EmbyGenre(
            name = name ?: throw Util.missingProperty("name", "Name", reader),
            id = id ?: throw Util.missingProperty("id", "Id", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: EmbyGenre?
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Name")
        stringAdapter.toJson(writer, value.name)
        writer.name("Id")
        stringAdapter.toJson(writer, value.id)
        writer.endObject()
    }

    /**
     * The capacity 31 is exactly the length of the fixed label.
     */
    override fun toString(): String = buildString(31) { append("GeneratedJsonAdapter(EmbyGenre)") }
}
