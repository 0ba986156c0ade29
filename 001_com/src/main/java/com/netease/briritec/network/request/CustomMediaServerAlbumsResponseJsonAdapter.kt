/*
 * Converts CustomMediaServerAlbumsResponse to and from a JSON object with the keys item_id,
 * credentials_id and album_ids. fromJson reads each key through the options table, sends the two
 * ids to the string adapter and album_ids to a list-of-String adapter, and skips unknown keys.
 * After the object closes it requires all three values and reports the first one missing. toJson
 * writes the three keys back in the same order.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.io.IOException

class CustomMediaServerAlbumsResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<CustomMediaServerAlbumsResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
            "item_id",
            "credentials_id",
            "album_ids"
    )
    /**
     * This string adapter serves both itemId and credentialsId; the "itemId" name only labels it
     * for Moshi.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java,
        emptySet(), "itemId"
    )
    /**
     * Built from the parameterized type List<String>, so album_ids must be a JSON array whose
     * elements Moshi reads as String.
     */
    private val listAdapter: JsonAdapter<List<String>> = moshi.adapter(
        Types.newParameterizedType(List::class.java,
            String::class.java
        ), emptySet(), "albumIds"
    )

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): CustomMediaServerAlbumsResponse {
        // itemId is declared before beginObject and the others after it; the order makes no
        // difference, because none of them is read until the loop.
        var itemId: String? = null
        reader.beginObject()
        var credentialsId: String? = null
        var albumIds: List<String>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> itemId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "itemId",
                        "item_id",
                        reader
                )

                1 -> credentialsId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "credentialsId",
                        "credentials_id",
                        reader
                )

                // A JSON null for album_ids is rejected, but an empty array [] is accepted and
                // gives an empty list.
                2 -> albumIds = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "albumIds",
                        "album_ids",
                        reader
                )

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only the first absent field is reported: an object missing both credentials_id and
        // album_ids fails on credentials_id.
        if (itemId == null) {
            throw Util.missingProperty("itemId", "item_id", reader)
        } else if (credentialsId == null) {
            throw Util.missingProperty("credentialsId", "credentials_id", reader)
        } else if (albumIds != null) {
            return CustomMediaServerAlbumsResponse(
                itemId,
                credentialsId,
                albumIds
            )
        } else {
            throw Util.missingProperty("albumIds", "album_ids", reader)
        }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: CustomMediaServerAlbumsResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("item_id")
            stringAdapter.toJson(writer, value_.itemId)
            writer.name("credentials_id")
            stringAdapter.toJson(writer, value_.credentialsId)
            writer.name("album_ids")
            listAdapter.toJson(writer, value_.albumIds)
            writer.endObject()
        }
    }

    override fun toString(): String {
        // 53 = 21 for the prefix + 31 for the class name + 1 for the parenthesis.
        return buildString(53) {
            append("GeneratedJsonAdapter(")
            append("CustomMediaServerAlbumsResponse")
            append(')')
        }
    }
}
