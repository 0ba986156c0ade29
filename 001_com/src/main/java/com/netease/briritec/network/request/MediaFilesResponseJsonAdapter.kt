/*
 * Reads and writes MediaFilesResponse, whose only key is list; other keys are skipped, and the
 * list itself is required.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import org.json.JSONObject

class MediaFilesResponseJsonAdapter(moshi: Moshi) : JsonAdapter<MediaFilesResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("list")

    /**
     * The element type is JSONObject, so reading depends on whatever adapter the supplied Moshi
     * instance resolves for List<JSONObject>.
     */
    private val listAdapter: JsonAdapter<List<JSONObject>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, JSONObject::class.java),
        emptySet(),
        "list"
    )

    override fun fromJson(reader: JsonReader): MediaFilesResponse {
        var list: List<JSONObject>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for list throws unexpectedNull, while an empty array is accepted and
                // produces an empty list.
                0 -> list = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("list", "list", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // If list is still null here, the key never appeared, so missingProperty is thrown.
        return MediaFilesResponse(
            list = list ?: throw Util.missingProperty("list", "list", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: MediaFilesResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("list").also { listAdapter.toJson(writer, value_.list) }
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(MediaFilesResponse)"
}
