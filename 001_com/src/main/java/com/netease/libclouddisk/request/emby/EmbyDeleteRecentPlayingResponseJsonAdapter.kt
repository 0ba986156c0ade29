/*
 * Converts EmbyDeleteRecentPlayingResponse to and from a JSON object with PlaybackPositionTicks
 * and LastPlayedDate keys. fromJson reads the names in any order through an Options table and
 * hands each value to a long or a string adapter. It skips unknown keys and rejects both explicit
 * nulls and absent keys. toJson always writes the two keys back in a fixed order.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EmbyDeleteRecentPlayingResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EmbyDeleteRecentPlayingResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "PlaybackPositionTicks",
        "LastPlayedDate"
    )

    /**
     * The adapter is looked up by the primitive long class, so the tick count is read as a JSON
     * number into a Kotlin Long.
     */
    private val longAdapter = moshi.adapter<Long>(
        Long::class.javaPrimitiveType!!,
        setOf(),
        "playbackPositionTicks"
    )

    private val stringAdapter = moshi.adapter<String>(
        String::class.java,
        setOf(),
        "lastPlayedDate"
    )

    override fun toString(): String = buildString(53) {
        append("GeneratedJsonAdapter(").append("EmbyDeleteRecentPlayingResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): EmbyDeleteRecentPlayingResponse {
        var playbackPositionTicks: Long? = null
        var lastPlayedDate: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Indexes 0 and 1 follow the order of the names in options; -1 means any other key.
            val idx = reader.selectName(options)
            when (idx) {
                0 -> {
                    playbackPositionTicks = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "playbackPositionTicks",
                            "PlaybackPositionTicks",
                            reader
                        )
                }

                1 -> {
                    lastPlayedDate = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("lastPlayedDate", "LastPlayedDate", reader)
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The nullable locals double as presence flags. A key that never appeared leaves its local
        // null and fails here; for example, {"LastPlayedDate":"x"} throws for
        // PlaybackPositionTicks.
        if (playbackPositionTicks == null) throw Util.missingProperty(
            "playbackPositionTicks",
            "PlaybackPositionTicks",
            reader
        )
        if (lastPlayedDate == null) throw Util.missingProperty("lastPlayedDate", "LastPlayedDate", reader)
        return EmbyDeleteRecentPlayingResponse(
            playbackPositionTicks,
            lastPlayedDate
        )
    }

    override fun toJson(writer: JsonWriter, value_: EmbyDeleteRecentPlayingResponse?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("PlaybackPositionTicks")
        longAdapter.toJson(writer, value_.playbackPositionTicks)
        writer.name("LastPlayedDate")
        stringAdapter.toJson(writer, value_.lastPlayedDate)
        writer.endObject()
    }
}
