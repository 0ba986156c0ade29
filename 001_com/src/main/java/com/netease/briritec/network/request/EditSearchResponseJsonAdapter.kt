/*
 * Converts between JSON objects and EditSearchResponse, with total_page as Int, total_results as
 * Long and results as a list of EditSearchResult, each through an adapter taken from Moshi.
 * fromJson treats all three keys as required. A JSON null for any of them throws
 * Util.unexpectedNull as soon as it is read. A missing key throws Util.missingProperty once the
 * object is closed. Unknown keys are skipped.
 */
package com.netease.briritec.network.request

import com.netease.briritec.model.EditSearchResult
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class EditSearchResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<EditSearchResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("total_page", "total_results", "results")

    private val totalPageAdapter: JsonAdapter<Int> = moshi.adapter(
        Integer.TYPE,
        emptySet(),
        "totalPage"
    )

    /**
     * Uses Long, not Int, to match the Long totalResults field, so counts above Int.MAX_VALUE
     * still parse.
     */
    private val totalResultsAdapter: JsonAdapter<Long> = moshi.adapter(
        java.lang.Long.TYPE,
        emptySet(),
        "totalResults"
    )

    private val resultsAdapter: JsonAdapter<List<EditSearchResult>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, EditSearchResult::class.java),
        emptySet(),
        "list"
    )
    override fun fromJson(reader: JsonReader): EditSearchResponse {
        reader.beginObject()

        var totalPage: Int? = null
        var totalResults: Long? = null
        var list: List<EditSearchResult>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> totalPage = totalPageAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "totalPage", "total_page", reader)
                1 -> totalResults = totalResultsAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "totalResults", "total_results", reader)
                2 -> list = resultsAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "list", "results", reader)
            }
        }
        reader.endObject()
        // Missing keys are checked in argument order. For {"results":[]}, the error names
        // totalPage even though total_results is also absent.
        return EditSearchResponse(
            totalPage = totalPage ?: throw Util.missingProperty("totalPage",
            "total_page", reader), totalResults=totalResults ?:
            throw Util.missingProperty("totalResults", "total_results", reader), list=list ?:
            throw Util.missingProperty("list", "results", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: EditSearchResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Writes the three keys in a fixed order. A null response object throws rather than
        // writing JSON null.
        writer.beginObject()
        writer.name("total_page")
        totalPageAdapter.toJson(writer, value_.totalPage)
        writer.name("total_results")
        totalResultsAdapter.toJson(writer, value_.totalResults)
        writer.name("results")
        resultsAdapter.toJson(writer, value_.list)
        writer.endObject()
    }

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("EditSearchResponse").append(')')
    }
}
