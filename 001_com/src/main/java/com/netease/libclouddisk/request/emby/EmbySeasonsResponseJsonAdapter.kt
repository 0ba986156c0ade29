/*
 * Moshi adapter that turns a JSON object with "Items" and "TotalRecordCount" keys into an
 * EmbySeasonsResponse, and writes one back in the same shape. The Moshi passed in supplies the
 * delegate adapters for the season list and the count once, at construction. fromJson and toJson
 * then reuse those delegates on every call.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class EmbySeasonsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<EmbySeasonsResponse>() {
    /**
     * The position of each key here is the index selectName returns, so this order must match the
     * 0 and 1 branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "Items",
        "TotalRecordCount"
    )

    /**
     * MutableList::class.java is java.util.List, the same runtime type Kotlin uses for List, so
     * this resolves the adapter for a list of EmbySeason.
     */
    private val itemsAdapter: JsonAdapter<List<EmbySeason>> =
        moshi.adapter<List<EmbySeason>>(
            Types.newParameterizedType(
                MutableList::class.java,
                EmbySeason::class.java
            ), emptySet(), "items"
        )

    private val totalRecordCountAdapter: JsonAdapter<Int> = moshi.adapter<Int>(
        Int::class.javaPrimitiveType,
        emptySet(), "totalRecordCount"
    )

    override fun toString(): String {
        return "GeneratedJsonAdapter(EmbySeasonsResponse)"
    }

    override fun fromJson(reader: JsonReader): EmbySeasonsResponse {
        var items: List<EmbySeason>? = null
        var totalRecordCount: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped along with their values; a repeated key
            // overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> items = itemsAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("items", "Items", reader)

                1 -> totalRecordCount = totalRecordCountAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("totalRecordCount", "TotalRecordCount", reader)
            }
        }
        reader.endObject()

        // Both fields are required: a JSON null fails above with unexpectedNull, and an absent key
        // fails here with missingProperty.
        return EmbySeasonsResponse(
            items = items ?: throw Util.missingProperty("items", "Items", reader),
            totalRecordCount = totalRecordCount ?: throw Util.missingProperty(
                "totalRecordCount",
                "TotalRecordCount",
                reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, value_: EmbySeasonsResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Items")
        itemsAdapter.toJson(writer, value_.items)
        writer.name("TotalRecordCount")
        totalRecordCountAdapter.toJson(writer, value_.totalRecordCount)
        writer.endObject()
    }
}
