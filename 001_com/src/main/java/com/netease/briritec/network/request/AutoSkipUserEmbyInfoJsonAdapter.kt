/*
 * Reads and writes AutoSkipUserEmbyInfo as JSON with Moshi. fromJson gathers values into nullable
 * locals plus a bit mask that records which defaulted parameters were supplied. When both relative
 * keys were seen, it calls the ordinary constructor. Otherwise it looks up the synthetic Kotlin
 * defaults constructor by reflection, caches it, and passes the mask so the missing parameters
 * take their declared defaults. toJson writes every field in declaration order.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AutoSkipUserEmbyInfoJsonAdapter(moshi: Moshi) : JsonAdapter<AutoSkipUserEmbyInfo>() {
    /**
     * The index of each name here is what selectName returns, and it matches branches 0 to 8
     * below.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("item_id", "media_type", "intro_start", "intro_end", "outro_start",
                    "outro_end", "total_duration", "relative_begin", "relative_end")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "itemId")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "mediaType")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "introStart")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "relativeBegin")

    @Volatile
    private var constructorCache: Constructor<AutoSkipUserEmbyInfo>? = null

    override fun fromJson(reader: JsonReader): AutoSkipUserEmbyInfo {
        // All bits set means every parameter counts as missing. Bit n stands for constructor
        // parameter n, and clearing it marks that value as supplied.
        var mask = -1
        var itemId: String? = null
        var mediaType: Int? = null
        var introStart: Long? = null
        var introEnd: Long? = null
        var outroStart: Long? = null
        var outroEnd: Long? = null
        var totalDuration: Long? = null
        var relativeBegin: Long? = null
        var relativeEnd: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A required key holding JSON null fails at once with unexpectedNull, and a
                // repeated key overwrites the earlier value.
                0 -> itemId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("itemId",
                        "item_id", reader)
                1 -> mediaType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mediaType",
                        "media_type", reader)
                2 -> introStart = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("introStart",
                        "intro_start", reader)
                3 -> introEnd = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("introEnd",
                        "intro_end", reader)
                4 -> outroStart = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("outroStart",
                        "outro_start", reader)
                5 -> outroEnd = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("outroEnd",
                        "outro_end", reader)
                6 -> totalDuration = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalDuration",
                        "total_duration", reader)
                7 -> {
                    relativeBegin = nullableLongAdapter.fromJson(reader)
                    // relativeBegin is parameter 7, so bit 0x80 is cleared. This happens even when
                    // the JSON value is null, because the key itself was present.
                    mask = mask and 0x80.inv()
                }
                8 -> {
                    relativeEnd = nullableLongAdapter.fromJson(reader)
                    // relativeEnd is parameter 8, so its bit is 0x100.
                    mask = mask and 0x100.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The whole object must be consumed before building, which leaves the reader positioned
        // just after it.
        reader.endObject()
        // Both fields with default values were read, so the primary constructor can be used.
        if (mask == -385) {
            return AutoSkipUserEmbyInfo(
                    itemId = itemId ?: throw Util.missingProperty("itemId", "item_id", reader),
                    mediaType = mediaType ?: throw Util.missingProperty("mediaType", "media_type", reader),
                    introStart = introStart ?: throw Util.missingProperty("introStart", "intro_start", reader),
                    introEnd = introEnd ?: throw Util.missingProperty("introEnd", "intro_end", reader),
                    outroStart = outroStart ?: throw Util.missingProperty("outroStart", "outro_start", reader),
                    outroEnd = outroEnd ?: throw Util.missingProperty("outroEnd", "outro_end", reader),
                    totalDuration = totalDuration ?: throw Util.missingProperty("totalDuration", "total_duration", reader),
                    relativeBegin = relativeBegin,
                    relativeEnd = relativeEnd)
        }
        // Otherwise go through the synthetic defaults constructor with the mask.
        val localConstructor: Constructor<AutoSkipUserEmbyInfo> = this.constructorCache
                ?: AutoSkipUserEmbyInfo::class.java.getDeclaredConstructor(String::class.java,
                        Int::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                        Long::class.javaObjectType, Long::class.javaObjectType,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                        .also { this.constructorCache = it }
        // The arguments must line up with the types given to getDeclaredConstructor: the nine
        // properties, then the Int mask, then null for the marker parameter. Required fields still
        // fail with missingProperty before the call. Set bits make the constructor use the
        // declared null defaults for relativeBegin or relativeEnd.
        return localConstructor.newInstance(
                itemId ?: throw Util.missingProperty("itemId", "item_id", reader),
                mediaType ?: throw Util.missingProperty("mediaType", "media_type", reader),
                introStart ?: throw Util.missingProperty("introStart", "intro_start", reader),
                introEnd ?: throw Util.missingProperty("introEnd", "intro_end", reader),
                outroStart ?: throw Util.missingProperty("outroStart", "outro_start", reader),
                outroEnd ?: throw Util.missingProperty("outroEnd", "outro_end", reader),
                totalDuration ?: throw Util.missingProperty("totalDuration", "total_duration", reader),
                relativeBegin,
                relativeEnd,
                mask,
                null)
    }

    /**
     * Both nullable offsets are always named in the output, and a null value goes through
     * nullableLongAdapter and the writer's own null handling.
     */
    override fun toJson(writer: JsonWriter, value: AutoSkipUserEmbyInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("item_id")
        stringAdapter.toJson(writer, value.itemId)
        writer.name("media_type")
        intAdapter.toJson(writer, value.mediaType)
        writer.name("intro_start")
        longAdapter.toJson(writer, value.introStart)
        writer.name("intro_end")
        longAdapter.toJson(writer, value.introEnd)
        writer.name("outro_start")
        longAdapter.toJson(writer, value.outroStart)
        writer.name("outro_end")
        longAdapter.toJson(writer, value.outroEnd)
        writer.name("total_duration")
        longAdapter.toJson(writer, value.totalDuration)
        writer.name("relative_begin")
        nullableLongAdapter.toJson(writer, value.relativeBegin)
        writer.name("relative_end")
        nullableLongAdapter.toJson(writer, value.relativeEnd)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(AutoSkipUserEmbyInfo)"
}
