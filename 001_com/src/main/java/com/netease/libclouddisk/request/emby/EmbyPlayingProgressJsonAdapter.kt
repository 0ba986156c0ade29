/*
 * Turns a JSON object with PascalCase keys into an EmbyPlayingProgress and back, with one shared
 * Long adapter and one shared String adapter covering all six properties. fromJson fills nullable
 * locals while scanning keys, and mask0 records whether EventName appeared. After endObject it
 * checks that the five keys without a default are all present. If EventName was read, it calls the
 * constructor directly; otherwise it calls a reflectively found constructor that takes a default
 * mask, so EventName gets its constructor default. toJson writes all six keys in a fixed order.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EmbyPlayingProgressJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EmbyPlayingProgress>() {
    /**
     * Key order here fixes the index that selectName returns, so the when branches 0 to 5 must
     * stay in step with it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("PositionTicks",
            "PlaySessionId", "MediaSourceId", "RunTimeTicks", "ItemId", "EventName")

    /**
     * One adapter serves both PositionTicks and RunTimeTicks, and the String adapter below serves
     * the other four keys.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
            emptySet(), "positionTicks")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "playSessionId")

    /**
     * Capacity 41 is exact: 21 characters for the prefix, 19 for the type name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(41) {
            append("GeneratedJsonAdapter(").append("EmbyPlayingProgress")
            append(')') }

    /**
     * Stored after the first lookup on the default-argument path and reused on later calls;
     * volatile so other threads see the stored value.
     */
    @Volatile
    private var constructorRef: Constructor<EmbyPlayingProgress>? = null
    override fun fromJson(reader: JsonReader): EmbyPlayingProgress {
        var positionTicks: Long? = null
        var playSessionId: String? = null
        var mediaSourceId: String? = null
        var runTimeTicks: Long? = null
        var itemId: String? = null
        var eventName: String? = null
        // With all bits set, every parameter that has a default takes it; the value stays -1
        // unless EventName is read.
        var mask0 = -1

        with(reader) { beginObject()
            while (hasNext()) {
                // Unknown keys give -1 and are skipped along with their values; a repeated key
                // simply overwrites the earlier value.
                when(selectName(options)) {
                    -1 -> { skipName()
                        skipValue()
                    }
                    0 -> {
                        positionTicks = longAdapter.fromJson(this)
                        if (positionTicks == null) throw Util.unexpectedNull(
                            "positionTicks",
                            "PositionTicks", this
                        )
                    }
                    1 -> {
                        playSessionId = stringAdapter.fromJson(this)
                        if (playSessionId == null) throw Util.unexpectedNull(
                            "playSessionId",
                            "PlaySessionId", this
                        )
                    }
                    2 -> {
                        mediaSourceId = stringAdapter.fromJson(this)
                        if (mediaSourceId == null) throw Util.unexpectedNull(
                            "mediaSourceId",
                            "MediaSourceId", this
                        )
                    }
                    3 -> {
                        runTimeTicks = longAdapter.fromJson(this)
                        if (runTimeTicks == null) throw Util.unexpectedNull(
                            "runTimeTicks",
                            "RunTimeTicks", this
                        )
                    }
                    4 -> {
                        itemId = stringAdapter.fromJson(this)
                        if (itemId == null) throw Util.unexpectedNull(
                            "itemId",
                            "ItemId", this
                        )
                    }
                    5 -> {
                        eventName = stringAdapter.fromJson(this)
                        if (eventName == null) throw Util.unexpectedNull(
                            "eventName",
                            "EventName", this
                        )
                        // Bit 5 cleared: eventName was read, so its default is not needed
                        mask0 = -33
                    }
                    else -> {}
                }
            } }
        reader.endObject()
        // An explicit JSON null already threw unexpectedNull inside the loop, so a null here means
        // the key was absent and is reported as missing.
        return if (mask0 == -33) if (positionTicks == null) throw Util.missingProperty(
            "positionTicks", "PositionTicks",
            reader
        )
        else {
            if (playSessionId == null) throw Util.missingProperty("playSessionId",
                    "PlaySessionId", reader)
            if (mediaSourceId == null) throw Util.missingProperty("mediaSourceId",
                    "MediaSourceId", reader)
            if (runTimeTicks == null) throw Util.missingProperty("runTimeTicks",
                    "RunTimeTicks", reader)
            if (itemId == null) throw Util.missingProperty("itemId", "ItemId",
                    reader)
            // The cast holds because mask0 becomes -33 only after eventName has passed its null
            // check.
            EmbyPlayingProgress(positionTicks, playSessionId, mediaSourceId, runTimeTicks, itemId, eventName as String) }
        else {
            // The parameter list matches Kotlin's default-argument constructor: the six
            // properties, then an Int mask, then a marker type.
            val it = constructorRef
                ?: EmbyPlayingProgress::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
                    String::class.java, String::class.java, Long::class.javaPrimitiveType,
                    String::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                constructorRef = it }
            if (positionTicks == null) throw Util.missingProperty("positionTicks",
                    "PositionTicks", reader)
            if (playSessionId == null) throw Util.missingProperty("playSessionId",
                    "PlaySessionId", reader)
            if (mediaSourceId == null) throw Util.missingProperty("mediaSourceId",
                    "MediaSourceId", reader)
            if (runTimeTicks == null) throw Util.missingProperty("runTimeTicks",
                    "RunTimeTicks", reader)
            if (itemId == null) throw Util.missingProperty("itemId", "ItemId",
                    reader)
            // Passing null for eventName works because bit 5 is still set in mask0 (-1 here), so
            // the constructor substitutes the default; the trailing null fills the marker slot.
            it.newInstance(positionTicks, playSessionId, mediaSourceId, runTimeTicks, itemId,
                eventName, mask0, null)
        }
    }
    /**
     * A null value throws, so callers that need null output must wrap this adapter; every key is
     * written on each call, and none is skipped.
     */
    override fun toJson(writer: JsonWriter, value: EmbyPlayingProgress?) {
        if (value == null) throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values.")
        with(writer) { beginObject()
            name("PositionTicks")
            longAdapter.toJson(this, value.positionTicks)
            name("PlaySessionId")
            stringAdapter.toJson(this, value.playSessionId)
            name("MediaSourceId")
            stringAdapter.toJson(this, value.mediaSourceId)
            name("RunTimeTicks")
            longAdapter.toJson(this, value.runTimeTicks)
            name("ItemId")
            stringAdapter.toJson(this, value.itemId)
            name("EventName")
            stringAdapter.toJson(this, value.eventName)
            endObject() } }
}
