/*
 * Converts EditDetailEpisode to and from a JSON object with the keys index, episode_number and
 * name. fromJson accepts the keys in any order and skips unknown ones. It requires index to be
 * present and non-null, while the other two keys may be absent or null.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EditDetailEpisodeJsonAdapter(moshi: Moshi) : JsonAdapter<EditDetailEpisode>() {
    private val options = JsonReader.Options.of("index", "episode_number", "name")
    private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "indexOfSeason")
    /**
     * Uses the boxed Integer class instead of primitive int, so a JSON null can decode to null.
     */
    private val nullableIntAdapter = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "indexOfTotalEpisode")
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "name")

    /**
     * Capacity 39 is the exact length: 21 characters for GeneratedJsonAdapter(, 17 for the class
     * name, and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("EditDetailEpisode").append(')')
    }

    override fun fromJson(reader: JsonReader): EditDetailEpisode? {
        reader.beginObject()
        // A null here means the index key has not been seen yet, and that is checked after the
        // loop.
        var indexOfSeason: Int? = null
        var indexOfTotalEpisode: Int? = null
        var name: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    indexOfSeason = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("indexOfSeason", "index", reader)
                }

                // A JSON null and a missing key both leave this value null without any error.
                1 -> indexOfTotalEpisode = nullableIntAdapter.fromJson(reader)
                2 -> name = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Runs after endObject, so an object such as {"name":"x"} fails here as a missing property
        // instead of failing during the read.
        if (indexOfSeason == null) {
            throw Util.missingProperty("indexOfSeason", "index", reader)
        }
        return EditDetailEpisode(indexOfSeason, indexOfTotalEpisode, name)
    }

    override fun toJson(writer: JsonWriter, value: EditDetailEpisode?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("index")
        intAdapter.toJson(writer, value.indexOfSeason)
        writer.name("episode_number")
        // episode_number and name are passed to their nullable adapters even when null, so the
        // writer's own null handling decides what is emitted.
        nullableIntAdapter.toJson(writer, value.indexOfTotalEpisode)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.endObject()
    }
}
