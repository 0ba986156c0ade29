/*
 * Converts CustomMediaServerQueryResponseData to and from a JSON object keyed item_id, media_id
 * and tmdb_id, with all three strings handled by one shared adapter. fromJson fills nullable
 * locals as the keys arrive and skips unknown keys. After closing the object it requires all three
 * values, and toJson writes them back in the same order.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

class CustomMediaServerQueryResponseDataJsonAdapter(moshi: Moshi) : JsonAdapter<CustomMediaServerQueryResponseData>() {
    /**
     * Positions 0 to 2 here are the values selectName returns, so reordering these names means
     * reordering the when branches as well.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "item_id",
        "media_id",
        "tmdb_id"
    )
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java,
        emptySet(), "itemId"
    )

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): CustomMediaServerQueryResponseData {
        var itemId: String? = null
        reader.beginObject()
        var mediaId: String? = null
        var tmdbId: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key holding JSON null fails at once, and a repeated key overwrites the earlier
                // one: "tmdb_id":"1" then "tmdb_id":"2" keeps "2".
                0 -> itemId = this.stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("itemId", "item_id", reader)

                1 -> mediaId = this.stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("mediaId", "media_id", reader)

                2 -> tmdbId = this.stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("tmdbId", "tmdb_id", reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The checks run in field order, so an object containing only tmdb_id reports item_id as
        // missing.
        if (itemId == null) {
            throw Util.missingProperty("itemId", "item_id", reader)
        } else if (mediaId == null) {
            throw Util.missingProperty("mediaId", "media_id", reader)
        } else if (tmdbId != null) {
            return CustomMediaServerQueryResponseData(itemId, mediaId, tmdbId)
        } else {
            throw Util.missingProperty("tmdbId", "tmdb_id", reader)
        }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: CustomMediaServerQueryResponseData?) {
        // Writing a null entry throws NullPointerException; wrap this adapter with nullSafe() to
        // emit JSON null instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("item_id")
        this.stringAdapter.toJson(writer, value_.itemId)
        writer.name("media_id")
        this.stringAdapter.toJson(writer, value_.mediaId)
        writer.name("tmdb_id")
        this.stringAdapter.toJson(writer, value_.tmdbId)
        writer.endObject()
    }

    override fun toString(): String {
        // 56 = 21 for the prefix + 34 for the class name + 1 for the parenthesis.
        return buildString(56) {
            append("GeneratedJsonAdapter(")
            append("CustomMediaServerQueryResponseData")
            append(')')
        }
    }
}
