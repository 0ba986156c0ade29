/*
 * Converts EmbyUserData to and from JSON objects keyed by capitalised names. fromJson walks the
 * object's keys and matches each one against options by index. It hands each value to a per-field
 * adapter and skips keys it does not know. toJson writes all three keys in a fixed order, emitting
 * null values rather than omitting them.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EmbyUserDataJsonAdapter(moshi: Moshi) : JsonAdapter<EmbyUserData>() {

    /**
     * The order of these names fixes the indexes 0, 1 and 2 that the when branches in fromJson
     * rely on.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("PlayedPercentage", "PlaybackPositionTicks", "LastPlayedDate")

    /**
     * javaObjectType asks for the boxed Float, so a JSON null can come back as null instead of
     * failing as a primitive would.
     */
    private val playedPercentageAdapter = moshi.adapter<Float?>(
        Float::class.javaObjectType,
        emptySet(),
        "playedPercentage"
    )

    private val playbackPositionTicksAdapter = moshi.adapter<Long>(
        Long::class.java,
        emptySet(),
        "playbackPositionTicks"
    )

    private val lastPlayedDateAdapter = moshi.adapter<String>(
        String::class.java,
        emptySet(),
        "lastPlayedDate"
    )

    override fun fromJson(reader: JsonReader): EmbyUserData? {
        reader.beginObject()
        var playedPercentage: Float? = null
        // Kept nullable here only so that a key that never appeared can be told apart from one
        // that was read.
        var playbackPositionTicks: Long? = null
        var lastPlayedDate: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> playedPercentage = playedPercentageAdapter.fromJson(reader)
                // An explicit JSON null for this key throws at once, because the model field is a
                // non-null Long.
                1 -> playbackPositionTicks = playbackPositionTicksAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "playbackPositionTicks",
                        "PlaybackPositionTicks",
                        reader
                    )

                2 -> lastPlayedDate = lastPlayedDateAdapter.fromJson(reader)
            }
        }

        reader.endObject()

        // A missing ticks key throws missingProperty, so {"PlayedPercentage": 50} fails, while
        // {"PlaybackPositionTicks": 0} alone yields an object with percentage and date both null.
        return playbackPositionTicks?.let {
            EmbyUserData(
                playedPercentage = playedPercentage,
                playbackPositionTicks = it,
                lastPlayedDate = lastPlayedDate
            )
        } ?: throw Util.missingProperty("playbackPositionTicks", "PlaybackPositionTicks", reader)
    }

    override fun toJson(writer: JsonWriter, value_: EmbyUserData?) {
        // A null top-level value is rejected, so callers that need to write nulls must wrap this
        // adapter with nullSafe.
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        writer.beginObject()
        writer.name("PlayedPercentage")
        playedPercentageAdapter.toJson(writer, value_.playedPercentage)
        writer.name("PlaybackPositionTicks")
        playbackPositionTicksAdapter.toJson(writer, value_.playbackPositionTicks)
        writer.name("LastPlayedDate")
        lastPlayedDateAdapter.toJson(writer, value_.lastPlayedDate)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(EmbyUserData)"
}
