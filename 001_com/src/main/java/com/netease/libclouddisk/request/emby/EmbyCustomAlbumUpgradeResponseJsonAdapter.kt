/*
 * Reads and writes EmbyCustomAlbumUpgradeResponse as a JSON object with the single key "result",
 * and hands the array to a Moshi list adapter for EmbyCustomAlbumUpgradeInfo. fromJson walks the
 * names, keeps the list and skips everything else. It builds the response only after endObject.
 * toJson writes the same key back from getList.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class EmbyCustomAlbumUpgradeResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EmbyCustomAlbumUpgradeResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("result")

    private val listAdapter = moshi.adapter<List<EmbyCustomAlbumUpgradeInfo>>(
        Types.newParameterizedType(
            List::class.java,
            EmbyCustomAlbumUpgradeInfo::class.java
        ),
        setOf(),
        "list"
    )

    override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("EmbyCustomAlbumUpgradeResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): EmbyCustomAlbumUpgradeResponse {
        var list: List<EmbyCustomAlbumUpgradeInfo>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns 0 for "result" and -1 for any other name, which is then skipped
            // together with its value.
            val idx = reader.selectName(options)
            when (idx) {
                0 -> {
                    list =
                        listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("list", "result", reader)
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A null list here means "result" never appeared, because an explicit JSON null has
        // already thrown above.
        if (list == null) throw Util.missingProperty("list", "result", reader)
        return EmbyCustomAlbumUpgradeResponse(list)
    }

    override fun toJson(writer: JsonWriter, value_: EmbyCustomAlbumUpgradeResponse?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("result")
        listAdapter.toJson(writer, value_.getList())
        writer.endObject()
    }
}
