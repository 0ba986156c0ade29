/*
 * Converts EditDetailSeason to and from JSON with Moshi, mapping the snake_case keys to the four
 * constructor fields. fromJson reads the keys in any order into nullable locals and builds the
 * object once the JSON object ends. toJson writes all four keys in a fixed order. Every field is
 * required and may not be null, so an absent key and a JSON null both throw.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EditDetailSeasonJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EditDetailSeason>() {
    /**
     * selectName returns indexes 0 to 3 in this key order, and the when branches in fromJson
     * depend on that order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("tmdb_id", "name", "episode_count", "season_number")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, kotlin.collections.emptySet(), "tmdbId")

    /**
     * This one int adapter serves both episodeCount and seasonNumber.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, kotlin.collections.emptySet(), "episodeCount")

    override fun fromJson(reader: JsonReader): EditDetailSeason {
        var tmdbId: String? = null
        var name: String? = null
        var episodeCount: Int? = null
        var seasonNumber: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // For an unknown key, both the name and the value are skipped so the reader
                    // stays lined up on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                // A key that is present but holds JSON null fails here with unexpectedNull, which
                // is a different error from the missingProperty error raised later for an absent
                // key.
                0 -> tmdbId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tmdbId", "tmdb_id", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> episodeCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("episodeCount", "episode_count", reader)
                3 -> seasonNumber = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("seasonNumber", "season_number", reader)
            }
        }
        reader.endObject()
        // A key missing from the object leaves its local null, so construction throws
        // missingProperty naming both the Kotlin property and the JSON key.
        return EditDetailSeason(tmdbId = tmdbId ?: throw Util.missingProperty("tmdbId", "tmdb_id", reader), name = name ?: throw Util.missingProperty("name", "name", reader),
                episodeCount = episodeCount ?: throw Util.missingProperty("episodeCount", "episode_count", reader), seasonNumber = seasonNumber ?: throw
                Util.missingProperty("seasonNumber", "season_number", reader))
    }

    override fun toJson(writer: JsonWriter, value: EditDetailSeason?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tmdb_id")
        stringAdapter.toJson(writer, value.tmdbId)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("episode_count")
        intAdapter.toJson(writer, value.episodeCount)
        writer.name("season_number")
        intAdapter.toJson(writer, value.seasonNumber)
        writer.endObject()
    }

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("EditDetailSeason").append(')')
    }
}
