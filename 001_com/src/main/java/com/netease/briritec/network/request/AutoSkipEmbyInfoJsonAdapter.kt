/*
 * Converts AutoSkipEmbyInfo to and from a JSON object with eleven keys. fromJson reads each key
 * into a nullable local. It fails at once when a required key holds null, and after the object
 * ends it fails when a required key never appeared. The three keys with defaults are tracked in
 * mask0. When all three were seen, the constructor is called directly; otherwise a reflected
 * synthetic constructor, cached in constructorRef, fills in Kotlin defaults for the missing ones.
 * toJson writes all eleven keys in a fixed order.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AutoSkipEmbyInfoJsonAdapter(moshi: Moshi) : JsonAdapter<AutoSkipEmbyInfo>() {
    /**
     * A key's position in this list is the index that selectName returns, and the when cases in
     * fromJson depend on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "tmdb_id",
        "season_index",
        "media_type",
        "size",
        "intro_start",
        "intro_end",
        "outro_start",
        "outro_end",
        "relative_begin",
        "relative_end",
        "total_duration"
    )
    private val tmdbIdAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "tmdbId"
    )
    private val seasonTmdbIdAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "seasonTmdbId"
    )
    private val mediaTypeAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java, emptySet(), "mediaType"
    )
    /**
     * A single Long adapter serves size, the four intro and outro times, and total_duration.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.java, emptySet(), "size"
    )
    /**
     * javaObjectType gives a boxed Long, so a JSON null is accepted for relative_begin and
     * relative_end.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaObjectType, emptySet(), "relativeBegin"
    )

    /**
     * Holds the reflected defaults constructor after its first lookup; volatile so that other
     * threads can see it.
     */
    @Volatile
    private var constructorRef: Constructor<AutoSkipEmbyInfo>? = null

    override fun fromJson(reader: JsonReader): AutoSkipEmbyInfo? {
        reader.beginObject()
        var tmdbId: String? = null
        var seasonTmdbId: String? = null
        var mediaType: Int? = null
        var size: Long? = null
        var introStart: Long? = null
        var introEnd: Long? = null
        var outroStart: Long? = null
        var outroEnd: Long? = null
        var relativeBegin: Long? = null
        var relativeEnd: Long? = null
        var totalDuration: Long? = null
        // Bits 2, 0x100 and 0x200 stand for constructor parameters 1, 8 and 9 (seasonTmdbId,
        // relativeBegin, relativeEnd), the only ones with defaults. A bit is cleared when its key
        // is read, even if the value is null.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped along with their values.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A tmdb_id that is present but null fails here with unexpectedNull, while an
                    // absent one fails later with missingProperty.
                    tmdbId = tmdbIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "tmdbId", "tmdb_id", reader
                    )
                }
                1 -> {
                    // No null check here: an explicit null counts as a supplied value and clears
                    // bit 2.
                    seasonTmdbId = seasonTmdbIdAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    mediaType = mediaTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "mediaType", "media_type", reader
                    )
                }
                3 -> {
                    size = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "size", "size", reader
                    )
                }
                4 -> {
                    introStart = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "introStart", "intro_start", reader
                    )
                }
                5 -> {
                    introEnd = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "introEnd", "intro_end", reader
                    )
                }
                6 -> {
                    outroStart = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "outroStart", "outro_start", reader
                    )
                }
                7 -> {
                    outroEnd = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "outroEnd", "outro_end", reader
                    )
                }
                8 -> {
                    // Same pattern as season_index: null is allowed, and reading the key clears
                    // bit 0x100.
                    relativeBegin = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    relativeEnd = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200.inv()
                }
                10 -> {
                    totalDuration = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "totalDuration", "total_duration", reader
                    )
                }
            }
        }
        reader.endObject()
        // 0xFFFFFCFD has every bit set except 2, 0x100 and 0x200, meaning all three optional keys
        // were seen. Example: JSON without relative_end leaves 0x200 set, so mask0 = 0xFFFFFEFD
        // and the reflective branch runs.
        return if (mask0 == 0xFFFFFCFD.toInt()) {
            AutoSkipEmbyInfo(
                tmdbId ?: throw Util.missingProperty("tmdbId", "tmdb_id", reader),
                seasonTmdbId,
                mediaType ?: throw Util.missingProperty("mediaType", "media_type", reader),
                size ?: throw Util.missingProperty("size", "size", reader),
                introStart ?: throw Util.missingProperty("introStart", "intro_start", reader),
                introEnd ?: throw Util.missingProperty("introEnd", "intro_end", reader),
                outroStart ?: throw Util.missingProperty("outroStart", "outro_start", reader),
                outroEnd ?: throw Util.missingProperty("outroEnd", "outro_end", reader),
                relativeBegin,
                relativeEnd,
                totalDuration ?: throw Util.missingProperty(
                    "totalDuration", "total_duration", reader
                )
            )
        } else {
            // The lookup happens on the first call that needs defaults; later calls reuse the
            // cached constructor.
            var localConstructor = constructorRef
            if (localConstructor == null) {
                // The parameter types mirror the primary constructor: primitives for the non-null
                // Int and Long fields, boxed Long for the nullable ones, then the mask Int and the
                // marker type.
                localConstructor = AutoSkipEmbyInfo::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType,
                    Long::class.javaObjectType,
                    Long::class.javaObjectType,
                    Long::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it }
            }
            // The required fields are checked in the same order as in the direct branch, so a
            // missing one still throws missingProperty before the mask picks which parameters get
            // defaults.
            localConstructor.newInstance(
                tmdbId ?: throw Util.missingProperty("tmdbId", "tmdb_id", reader),
                seasonTmdbId,
                mediaType ?: throw Util.missingProperty("mediaType", "media_type", reader),
                size ?: throw Util.missingProperty("size", "size", reader),
                introStart ?: throw Util.missingProperty("introStart", "intro_start", reader),
                introEnd ?: throw Util.missingProperty("introEnd", "intro_end", reader),
                outroStart ?: throw Util.missingProperty("outroStart", "outro_start", reader),
                outroEnd ?: throw Util.missingProperty("outroEnd", "outro_end", reader),
                relativeBegin,
                relativeEnd,
                totalDuration ?: throw Util.missingProperty(
                    "totalDuration", "total_duration", reader
                ),
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AutoSkipEmbyInfo?) {
        // A null value is rejected; callers must wrap the adapter with nullSafe() to write null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tmdb_id")
        tmdbIdAdapter.toJson(writer, value_.tmdbId)
        writer.name("season_index")
        seasonTmdbIdAdapter.toJson(writer, value_.seasonTmdbId)
        writer.name("media_type")
        mediaTypeAdapter.toJson(writer, value_.mediaType)
        writer.name("size")
        longAdapter.toJson(writer, value_.size)
        writer.name("intro_start")
        longAdapter.toJson(writer, value_.introStart)
        writer.name("intro_end")
        longAdapter.toJson(writer, value_.introEnd)
        writer.name("outro_start")
        longAdapter.toJson(writer, value_.outroStart)
        writer.name("outro_end")
        longAdapter.toJson(writer, value_.outroEnd)
        writer.name("relative_begin")
        // The nullable adapter lets a null relativeBegin be written as a value.
        nullableLongAdapter.toJson(writer, value_.relativeBegin)
        writer.name("relative_end")
        nullableLongAdapter.toJson(writer, value_.relativeEnd)
        writer.name("total_duration")
        longAdapter.toJson(writer, value_.totalDuration)
        writer.endObject()
    }

    override fun toString(): String =
        "GeneratedJsonAdapter(AutoSkipEmbyInfo)"
}
