/*
 * Maps any JSON object to a new EmbyAlbumSortRuleChangeResponse and writes every response as an
 * empty object. The input must still be a JSON object, because beginObject and endObject wrap the
 * loop.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class EmbyAlbumSortRuleChangeResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<EmbyAlbumSortRuleChangeResponse>() {

    /**
     * With no names registered, selectName returns -1 for every key, so each name and its value
     * are skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of()

    override fun fromJson(reader: JsonReader): EmbyAlbumSortRuleChangeResponse {
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return EmbyAlbumSortRuleChangeResponse()
    }

    override fun toJson(writer: JsonWriter, value_: EmbyAlbumSortRuleChangeResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // The output is always {} because the response has no properties. A null response throws.
        writer.beginObject()
        writer.endObject()
    }

    override fun toString(): String = buildString(53) {
        append("GeneratedJsonAdapter(").append("EmbyAlbumSortRuleChangeResponse").append(')')
    }
}
