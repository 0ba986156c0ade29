/*
 * Reads and writes an EmbyPlayingStopped as a JSON object with four PascalCase keys. fromJson
 * collects each known key into a nullable local and rejects an explicit JSON null at once. After
 * endObject it reports the first absent key as missing, then calls the constructor. The model has
 * no defaults, so no mask or reflective constructor is needed. toJson emits all four keys in a
 * fixed order.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EmbyPlayingStoppedJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EmbyPlayingStopped>() {
    /**
     * Positions here give the selectName return values 0 to 3 that the when branches below rely
     * on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("PositionTicks", "PlaySessionId",
            "MediaSourceId", "ItemId")

    /**
     * Reads only PositionTicks; the String adapter below serves the three id keys.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
            emptySet(), "positionTicks")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "playSessionId")

    /**
     * Declared nullable, yet it either throws or returns a built object, never null.
     */
    override fun fromJson(reader: JsonReader): EmbyPlayingStopped? {
        var positionTicks: Long? = null
        var playSessionId: String? = null
        var mediaSourceId: String? = null
        var itemId: String? = null
        with(reader) { beginObject()
            // Unknown keys return -1 and are skipped with their values; for a repeated key the
            // last value wins.
            while (hasNext()) { when(selectName(options)) {
                    -1 -> { skipName()
                        skipValue()
                    }
                    0 -> {
                        positionTicks = longAdapter.fromJson(this)
                        if (positionTicks == null) throw Util.unexpectedNull(
                            "positionTicks",
                            "PositionTicks", this)
                    }
                    1 -> {
                        playSessionId = stringAdapter.fromJson(this)
                        if (playSessionId == null) throw Util.unexpectedNull(
                            "playSessionId",
                            "PlaySessionId", this)
                    }
                    2 -> {
                        mediaSourceId = stringAdapter.fromJson(this)
                        if (mediaSourceId == null) throw Util.unexpectedNull(
                            "mediaSourceId",
                            "MediaSourceId", this)
                    }
                    3 -> {
                        itemId = stringAdapter.fromJson(this)
                        if (itemId == null) throw Util.unexpectedNull(
                            "itemId",
                            "ItemId", this)
                    }
                    else -> {}
                }
            }
        }
        reader.endObject()
        // Checks run in key order, so an object missing both PositionTicks and ItemId reports
        // PositionTicks.
        return if (positionTicks == null) throw Util.missingProperty(
            "positionTicks", "PositionTicks",
            reader)
        else {
            if (playSessionId == null) throw Util.missingProperty("playSessionId",
                    "PlaySessionId", reader)
            if (mediaSourceId == null) throw Util.missingProperty("mediaSourceId",
                    "MediaSourceId", reader)
            if (itemId == null) throw Util.missingProperty("itemId", "ItemId",
                    reader)
            EmbyPlayingStopped(positionTicks, playSessionId, mediaSourceId, itemId)
        }
    }
    /**
     * Throws on a null value instead of writing JSON null; wrap the adapter with nullSafe() when
     * null must be serialized.
     */
    override fun toJson(writer: JsonWriter, value: EmbyPlayingStopped?) {
        if (value == null) {
            throw NullPointerException(
                    "value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("PositionTicks")
        longAdapter.toJson(writer, value.positionTicks)

        writer.name("PlaySessionId")
        stringAdapter.toJson(writer, value.playSessionId)

        writer.name("MediaSourceId")
        stringAdapter.toJson(writer, value.mediaSourceId)

        writer.name("ItemId")
        stringAdapter.toJson(writer, value.itemId)

        writer.endObject()
    }

    /**
     * Capacity 40 fits exactly: 21 characters for the prefix, 18 for the type name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(40) { append("GeneratedJsonAdapter(").append("EmbyPlayingStopped")
            append(')') }

}
