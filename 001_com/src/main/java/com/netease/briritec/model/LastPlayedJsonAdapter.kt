/*
 * Reads and writes LastPlayed by hand with Moshi's streaming API: fromJson starts from a default
 * LastPlayed and overwrites only the keys it finds, and toJson writes both keys each time.
 */
package com.netease.briritec.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter between LastPlayed and its JSON ("season", "episode"). An absent key keeps
 * LastPlayed's default of 1; an explicit null fails.
 */
@Suppress("unused")
class LastPlayedJsonAdapter(moshi: Moshi) : JsonAdapter<LastPlayed>() {

    /**
     * Index order here is the order of the when branches in fromJson: 0 is season, 1 is episode.
     */
    private val options = JsonReader.Options.of("season", "episode")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "season")

    override fun fromJson(reader: JsonReader): LastPlayed {
        val value = LastPlayed()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key overwrites the earlier value, so the last one wins.
                0 -> value.season = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("season", "season", reader)
                1 -> value.episode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("episode", "episode", reader)
                -1 -> {
                    // Unknown keys are skipped together with their whole value, nested objects
                    // included.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return value
    }

    override fun toJson(writer: JsonWriter, value_: LastPlayed?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("season")
        // Both keys are written even when they hold the default 1, so the output always has two
        // entries.
        intAdapter.toJson(writer, value_.season)
        writer.name("episode")
        intAdapter.toJson(writer, value_.episode)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(LastPlayed)"
}
