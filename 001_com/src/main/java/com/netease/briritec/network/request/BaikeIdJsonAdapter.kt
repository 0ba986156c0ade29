/*
 * Converts BaikeId to and from a one-key JSON object. fromJson skips every other key and requires
 * series_duplicate_episode, and toJson writes only that key.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BaikeIdJsonAdapter(moshi: Moshi) : JsonAdapter<BaikeId>() {
    private val options: JsonReader.Options = JsonReader.Options.of("series_duplicate_episode")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "seriesDuplicateEpisode")

    override fun fromJson(reader: JsonReader): BaikeId {
        var seriesDuplicateEpisode: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null here throws unexpectedNull right away, and if the key
                // repeats, the last value wins.
                0 -> seriesDuplicateEpisode = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("seriesDuplicateEpisode", "series_duplicate_episode",
                                reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object without this key, including an empty object, ends in missingProperty instead
        // of a BaikeId.
        return BaikeId(seriesDuplicateEpisode
        	?: throw Util.missingProperty("seriesDuplicateEpisode", "series_duplicate_episode", reader))
    }

    /**
     * A null value is rejected here, so callers must wrap this adapter with nullSafe to write
     * null.
     */
    override fun toJson(writer: JsonWriter, value: BaikeId?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("series_duplicate_episode")
        stringAdapter.toJson(writer, value.seriesDuplicateEpisode)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(BaikeId)"
}
