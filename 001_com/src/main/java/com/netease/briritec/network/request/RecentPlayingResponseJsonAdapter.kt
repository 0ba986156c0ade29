/*
 * Maps RecentPlayingResponse to and from a JSON object holding count and list, and skips unknown
 * keys along with their values. While reading, an explicit null for either key throws immediately.
 * Once the object is closed, a key that never appeared throws missingProperty. Because neither
 * property has a default, the primary constructor is used with no mask. Writing requires a
 * non-null value and emits count first, then list.
 */
package com.netease.briritec.network.request

import com.netease.briritec.model.MediaRecordInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RecentPlayingResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RecentPlayingResponse>() {
    /**
     * selectName returns 0 for count, 1 for list, and -1 for anything else, which drives the
     * branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("count", "list")

    private val countAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType!!,
        emptySet(),
        "count"
    )

    private val listAdapter: JsonAdapter<List<MediaRecordInfo>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, MediaRecordInfo::class.java),
        emptySet(),
        "list"
    )

    override fun fromJson(reader: JsonReader): RecentPlayingResponse {
        var count: Int? = null
        var list: List<MediaRecordInfo>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // If count appears more than once, each read replaces the previous one, so the
                    // final value is kept.
                    count = countAdapter.fromJson(reader)
                    if (count == null) {
                        throw Util.unexpectedNull("count", "count", reader)
                    }
                }

                1 -> {
                    list = listAdapter.fromJson(reader)
                    if (list == null) {
                        throw Util.unexpectedNull("list", "list", reader)
                    }
                }
            }
        }
        reader.endObject()
        // {"list":[]} leaves count null, so missingProperty is thrown for count;
        // {"count":0,"list":[]} yields a response with count 0 and an empty list.
        return RecentPlayingResponse(
            count = count ?: throw Util.missingProperty("count", "count", reader),
            list = list ?: throw Util.missingProperty("list", "list", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: RecentPlayingResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("count")
        countAdapter.toJson(writer, value_.count)
        writer.name("list")
        listAdapter.toJson(writer, value_.list)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(43) {
            append("GeneratedJsonAdapter(").append("RecentPlayingResponse").append(')')
        }
}
