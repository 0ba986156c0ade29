/*
 * Converts between JSON objects and EmbyAlbumSortRuleResponse, reading order_by and sort_order as
 * strings. Both keys are required. An explicit null throws Util.unexpectedNull when it is read,
 * and a missing key throws Util.missingProperty when the response is built. Unknown keys are
 * skipped.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class EmbyAlbumSortRuleResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<EmbyAlbumSortRuleResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("order_by", "sort_order")

    /**
     * This one String adapter serves both order_by and sort_order, in fromJson and in toJson
     * alike.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "orderBy"
    )

    override fun fromJson(reader: JsonReader): EmbyAlbumSortRuleResponse {
        reader.beginObject()

        var orderBy: String? = null
        var sortOrder: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> orderBy = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "orderBy", "order_by", reader)
                1 -> sortOrder = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "sortOrder", "sort_order", reader)
            }
        }
        reader.endObject()
        // For {"order_by":"Name"}, the loop ends with sortOrder still null, so construction throws
        // naming sortOrder and sort_order.
        return EmbyAlbumSortRuleResponse(
            orderBy = orderBy ?: throw Util.missingProperty("orderBy",
            "order_by", reader), sortOrder=sortOrder ?:
            throw Util.missingProperty("sortOrder", "sort_order", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: EmbyAlbumSortRuleResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Always writes order_by first, then sort_order.
        writer.beginObject()
        writer.name("order_by")
        stringAdapter.toJson(writer, value_.orderBy)
        writer.name("sort_order")
        stringAdapter.toJson(writer, value_.sortOrder)
        writer.endObject()
    }

    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("EmbyAlbumSortRuleResponse").append(')')
    }
}
