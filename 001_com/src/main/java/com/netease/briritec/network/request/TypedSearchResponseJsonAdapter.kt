/*
 * Parses and writes TypedSearchResponse from the required keys total_count and media_list.
 * fromJson skips unknown keys and throws on an explicit null at once. It throws on an absent key
 * after the object closes, then constructs the response, whose init builds the cover list. toJson
 * writes back only the raw list, so covers that were filtered out reappear in its output.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import org.json.JSONObject

class TypedSearchResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TypedSearchResponse>() {
    /**
     * Index 0 is total_count and 1 is media_list, matching the branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("total_count", "media_list")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "totalCount")

    /**
     * A parameterized type is used instead of List::class.java so that Moshi knows the elements
     * are JSONObject.
     */
    private val listOfJSONObjectAdapter: JsonAdapter<List<JSONObject>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            JSONObject::class.java
        ),
        emptySet(),
        "rawCoverList"
    )

    override fun fromJson(reader: JsonReader): TypedSearchResponse {
        reader.beginObject()
        var totalCount: Int? = null
        var rawCoverList: List<JSONObject>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    totalCount = intAdapter.fromJson(reader)
                    if (totalCount == null) {
                        throw Util.unexpectedNull("totalCount", "total_count", reader)
                    }
                }

                1 -> {
                    // An empty array passes and yields an empty cover list.
                    rawCoverList = listOfJSONObjectAdapter.fromJson(reader)
                    if (rawCoverList == null) {
                        throw Util.unexpectedNull("rawCoverList", "media_list", reader)
                    }
                }
            }
        }
        reader.endObject()
        if (totalCount == null) {
            throw Util.missingProperty("totalCount", "total_count", reader)
        }
        // For example, {"total_count":0} fails here because media_list was never seen.
        if (rawCoverList == null) {
            throw Util.missingProperty("rawCoverList", "media_list", reader)
        }
        return TypedSearchResponse(
            totalCount = totalCount,
            rawCoverList = rawCoverList
        )
    }

    override fun toJson(writer: JsonWriter, value: TypedSearchResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("total_count")
        intAdapter.toJson(writer, value.totalCount)
        writer.name("media_list")
        listOfJSONObjectAdapter.toJson(writer, value.rawCoverList)
        writer.endObject()
    }

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("TypedSearchResponse").append(')')
    }
}
