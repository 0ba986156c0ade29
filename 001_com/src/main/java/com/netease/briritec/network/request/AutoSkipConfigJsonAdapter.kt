/*
 * Converts AutoSkipConfig objects to and from JSON objects with ten snake_case keys using Moshi.
 * fromJson reads keys in any order into nullable locals, rejects explicit nulls and absent values
 * for the non-nullable fields, and then builds the result. When season_tmdb_id was present it
 * calls the normal constructor; when it was absent it calls a reflective default-argument
 * constructor driven by a bit mask. toJson writes all ten keys in one fixed order. The reflective
 * constructor is looked up once and cached in a field shared by every call on the adapter.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AutoSkipConfigJsonAdapter(moshi: Moshi) : JsonAdapter<AutoSkipConfig>() {
    /**
     * The order of these names fixes the index that selectName returns, so each when branch in
     * fromJson must keep the same position; reordering one side alone routes values into the wrong
     * fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("tmdb_id", "season_tmdb_id", "media_type", "size", "intro_start", "intro_end", "outro_start", "outro_end", "relative_begin", "relative_end")
    private val tmdbIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "tmdbId")
    private val seasonTmdbIdAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "seasonTmdbId")
    private val mediaTypeAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "mediaType")
    /**
     * One adapter serves all six primitive long fields; the last argument is only the property
     * name Moshi uses when reporting errors.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "size")
    /**
     * Built from the boxed Long type, so a JSON null is returned as null instead of failing, which
     * lets relative_begin and relative_end hold null.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "relativeBegin")
    /**
     * Cached default-argument constructor; concurrent first calls may each look it up, and the
     * volatile write makes a stored value visible to other threads.
     */
    @Volatile
    private var constructor: Constructor<AutoSkipConfig>? = null

    override fun fromJson(reader: JsonReader): AutoSkipConfig {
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
        // Starts with every bit set (-1); bit 1 stands for parameter index 1, seasonTmdbId, and it
        // is cleared only when that key appears.
        var mask = 0xffffffff.toInt()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // If a key repeats, the later value overwrites the earlier one. An explicit
                    // JSON null here throws unexpectedNull at once, while a missing key is
                    // reported only after the object ends.
                    tmdbId = tmdbIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tmdbId", "tmdb_id", reader)
                }
                1 -> {
                    seasonTmdbId = seasonTmdbIdAdapter.fromJson(reader)
                    // The bit is cleared even when the value is JSON null, so an explicit null is
                    // kept as null rather than replaced by a default.
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    mediaType = mediaTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mediaType", "media_type", reader)
                }
                3 -> {
                    size = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size", "size", reader)
                }
                4 -> {
                    introStart = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("introStart", "intro_start", reader)
                }
                5 -> {
                    introEnd = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("introEnd", "intro_end", reader)
                }
                6 -> {
                    outroStart = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("outroStart", "outro_start", reader)
                }
                7 -> {
                    outroEnd = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("outroEnd", "outro_end", reader)
                }
                8 -> {
                    relativeBegin = nullableLongAdapter.fromJson(reader)
                }
                9 -> {
                    relativeEnd = nullableLongAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // Example: with season_tmdb_id present the mask is -1 and -3 = -3 (0xfffffffd), so the
        // normal constructor gets every argument; without that key the mask stays -1 and the else
        // branch runs. Missing required keys throw missingProperty in either branch.
        return if (mask == 0xfffffffd.toInt()) {
            AutoSkipConfig(
                tmdbId = tmdbId ?: throw Util.missingProperty("tmdbId", "tmdb_id", reader),
                seasonTmdbId = seasonTmdbId,
                mediaType = mediaType ?: throw Util.missingProperty("mediaType", "media_type", reader),
                size = size ?: throw Util.missingProperty("size", "size", reader),
                introStart = introStart ?: throw Util.missingProperty("introStart", "intro_start", reader),
                introEnd = introEnd ?: throw Util.missingProperty("introEnd", "intro_end", reader),
                outroStart = outroStart ?: throw Util.missingProperty("outroStart", "outro_start", reader),
                outroEnd = outroEnd ?: throw Util.missingProperty("outroEnd", "outro_end", reader),
                relativeBegin = relativeBegin,
                relativeEnd = relativeEnd
            )
        } else {
            // The signature is the ten properties, then an Int mask and Moshi's constructor
            // marker, matching the constructor Kotlin provides for default arguments.
            val localConstructor: Constructor<AutoSkipConfig> = this.constructor ?: AutoSkipConfig::class.java.getDeclaredConstructor(String::class.java, String::class.java, Int::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaObjectType, Long::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructor = it
            }
            // Passing the mask with bit 1 set makes that constructor use the declared default for
            // the second parameter; the final null fills the marker slot.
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
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: AutoSkipConfig?) {
        if (value_ == null) {
            // Null input throws instead of writing JSON null; callers that need nulls must wrap
            // the adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys are written in this fixed order, whatever order they were read in.
        writer.name("tmdb_id")
        tmdbIdAdapter.toJson(writer, value_.tmdbId)
        writer.name("season_tmdb_id")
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
        nullableLongAdapter.toJson(writer, value_.relativeBegin)
        writer.name("relative_end")
        nullableLongAdapter.toJson(writer, value_.relativeEnd)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(AutoSkipConfig)"
    }
}
