/*
 * Reads and writes EmbyGenresItem as a JSON object with four required string keys: "Name",
 * "ServerId", "Id" and "Type". Reading fills one local per key, skips unknown keys and constructs
 * the item after endObject. So an explicit null fails at that key, while an absent key fails only
 * once the whole object has been consumed. Writing emits the four keys in the same order.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class EmbyGenresItemJsonAdapter(moshi: Moshi) : JsonAdapter<EmbyGenresItem>() {
    /**
     * selectName returns indices 0 to 3 in this order, and these match the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "Name",
        "ServerId",
        "Id",
        "Type"
    )

    /**
     * One String adapter serves all four fields because they share the same type.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "name"
    )

    override fun fromJson(reader: JsonReader): EmbyGenresItem {
        var name: String? = null
        var serverId: String? = null
        var id: String? = null
        var type: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                -1 -> {
                    // Skipping the value as well as the name keeps the reader positioned at the
                    // next key.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "name",
                    "Name",
                    reader
                )

                1 -> serverId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "serverId",
                    "ServerId",
                    reader
                )

                2 -> id =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "Id", reader)

                3 -> type =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "Type", reader)
            }
        }
        reader.endObject()
        // Properties are checked in constructor order, so when several keys are absent the error
        // names "name" first.
        return EmbyGenresItem(
            name = name ?: throw Util.missingProperty("name", "Name", reader),
            serverId = serverId ?: throw Util.missingProperty("serverId", "ServerId", reader),
            id = id ?: throw Util.missingProperty("id", "Id", reader),
            type = type ?: throw Util.missingProperty("type", "Type", reader)
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: EmbyGenresItem?
    ) {
        // Nulls are rejected here, and callers that need nullable output wrap the adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Name")
        stringAdapter.toJson(writer, value.name)
        writer.name("ServerId")
        stringAdapter.toJson(writer, value.serverId)
        writer.name("Id")
        stringAdapter.toJson(writer, value.id)
        writer.name("Type")
        stringAdapter.toJson(writer, value.type)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(36) { append("GeneratedJsonAdapter(EmbyGenresItem)") }
}
