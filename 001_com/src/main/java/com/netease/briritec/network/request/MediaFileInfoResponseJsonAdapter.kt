/*
 * Converts between JSON objects and MediaFileInfoResponse by handing the file_info_list array to a
 * list adapter for MediaFileInfoResult. fromJson rejects an explicit null or a missing key and
 * skips all other keys. It accepts an empty array, which isValid on the result then reports as
 * invalid.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class MediaFileInfoResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MediaFileInfoResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("file_info_list")

    /**
     * MediaFileInfoResult elements are decoded by whatever adapter Moshi provides for that type.
     * MutableList::class.java resolves to java.util.List, matching the declared List property.
     */
    private val listAdapter: JsonAdapter<List<MediaFileInfoResult>> = moshi.adapter(
        Types.newParameterizedType(
            MutableList::class.java, MediaFileInfoResult::class.java
        ), emptySet(), "list"
    )

    override fun fromJson(reader: JsonReader): MediaFileInfoResponse {
        var list: List<MediaFileInfoResult>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> list = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("list", "file_info_list", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (list == null) {
            throw Util.missingProperty("list", "file_info_list", reader)
        }
        return MediaFileInfoResponse(list)
    }

    /**
     * Capacity 43 is 21 characters for the prefix, 21 for MediaFileInfoResponse and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("MediaFileInfoResponse").append(')')
    }

    override fun toJson(writer: JsonWriter, value: MediaFileInfoResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("file_info_list")
        listAdapter.toJson(writer, value.list)
        writer.endObject()
    }
}
