/*
 * Converts EmbyShowsNextUpResponse to and from JSON with the Moshi streaming API. Its single list
 * adapter passes each element to the adapter Moshi resolves for EmbyNextUp. fromJson skips every
 * key except Items. It fails if Items is JSON null while reading, or if Items is missing once the
 * object has ended. An empty array is accepted as an empty list. toJson writes Items with each
 * entry in list order.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class EmbyShowsNextUpResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EmbyShowsNextUpResponse>() {
    /**
     * "Items" is the only matched key, at index 0, and the match is case-sensitive.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Items")

    /**
     * A parameterized List type is needed so Moshi can tell which adapter to use for each
     * EmbyNextUp element.
     */
    private val itemsAdapter: JsonAdapter<List<EmbyNextUp>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java, EmbyNextUp::class.java
        ), emptySet(), "items"
    )

    override fun fromJson(reader: JsonReader): EmbyShowsNextUpResponse {
        reader.beginObject()
        var items: List<EmbyNextUp>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Consuming both the name and the value keeps the reader positioned on the
                    // next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    items = itemsAdapter.fromJson(reader)
                    if (items == null) {
                        // An explicit null for Items is refused at once, with both the property
                        // name and the JSON name in the error.
                        throw Util.unexpectedNull("items", "Items", reader)
                    }
                }
            }
        }
        reader.endObject()
        // Reached only when the Items key never appeared. The reply {} fails here, while
        // {"Items":[]} succeeds with an empty list.
        if (items == null) {
            throw Util.missingProperty("items", "Items", reader)
        }
        return EmbyShowsNextUpResponse(
            items = items
        )
    }

    override fun toJson(writer: JsonWriter, value_: EmbyShowsNextUpResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Items")
        // The list adapter writes a JSON array, one element per item, in list order.
        itemsAdapter.toJson(writer, value_.items)
        writer.endObject()
    }

    override fun toString(): String {
        val result: String = run {
            // 45 is 21 characters for "GeneratedJsonAdapter(", plus 23 for
            // "EmbyShowsNextUpResponse", plus 1 for ')'.
            val result = StringBuilder(45)
            result.append("GeneratedJsonAdapter(").append("EmbyShowsNextUpResponse").append(')')
            result.toString()
        }
        return result
    }
}
