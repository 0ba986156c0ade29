/*
 * Reads and writes the JSON object behind GlobalSearchResultResponse, mapping total_count and list
 * onto its constructor. Both keys are required: an explicit null fails while the value is read, an
 * absent key fails after the object closes, and other keys are skipped. Items in list are decoded
 * by the adapter Moshi supplies for GlobalSearchResult.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class GlobalSearchResultResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GlobalSearchResultResponse>() {

    /**
     * Indices 0 and 1 here are the branches that fromJson switches on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("total_count", "list")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "totalCount")

    private val listAdapter: JsonAdapter<List<GlobalSearchResult>> = moshi.adapter(Types.newParameterizedType(
        List::class.java, GlobalSearchResult::class.java), emptySet(), "list")

    override fun fromJson(reader: JsonReader): GlobalSearchResultResponse? {
        var totalCount: Int? = null
        var list: List<GlobalSearchResult>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    totalCount = this.intAdapter.fromJson(reader)
                    if (totalCount == null) {
                        throw Util.unexpectedNull("totalCount", "total_count", reader)
                    }
                }
                1 -> {
                    // An empty array is accepted and yields an empty list; only null is rejected.
                    list = this.listAdapter.fromJson(reader)
                    if (list == null) {
                        throw Util.unexpectedNull("list", "list", reader)
                    }
                }
            }
        }
        reader.endObject()
        // When both keys are absent, total_count is the one reported.
        if (totalCount == null) {
            throw Util.missingProperty("totalCount", "total_count", reader)
        } else if (list != null) {
            // The response is built without calling isValid, so list stays unfiltered until a
            // caller validates it.
            return GlobalSearchResultResponse(totalCount, list)
        } else {
            throw Util.missingProperty("list", "list", reader)
        }
    }

    override fun toJson(writer: JsonWriter, value: GlobalSearchResultResponse?) {
        if (value == null) {
            // Null input is rejected; use nullSafe() to write a nullable response.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("total_count")
            this.intAdapter.toJson(writer, value.totalCount)
            writer.name("list")
            this.listAdapter.toJson(writer, value.list)
            writer.endObject()
        }
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(GlobalSearchResultResponse)"
    }
}
