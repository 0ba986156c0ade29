/*
 * Serializes AutoSkipEmbyConfig with Moshi using the ten keys declared in its @Json annotations.
 * Parsing collects each key into a nullable local in whatever order it arrives and fails on nulls
 * or gaps in required fields. An int mask records whether season_tmdb_id was seen. When it was,
 * the primary constructor is called directly; when it was not, a cached reflective constructor
 * lets Kotlin apply the null default for seasonTmdbId. Writing emits every key in a fixed order.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AutoSkipEmbyConfigJsonAdapter(moshi: Moshi) : JsonAdapter<AutoSkipEmbyConfig>() {
    /**
     * Each name's index in this list equals its branch number below; selectName matches the
     * incoming key against it, so adding a key needs a new branch at the same position.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("tmdb_id", "season_tmdb_id", "media_type", "size", "intro_start", "intro_end", "outro_start", "outro_end", "relative_begin", "relative_end")
    /**
     * tmdbIdAdapter and seasonTmdbIdAdapter are both requested for String, so the non-null check
     * for tmdb_id comes from the ?: throw in fromJson, not from the adapter.
     */
    private val tmdbIdAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "tmdbId")
    private val seasonTmdbIdAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "seasonTmdbId")
    private val mediaTypeAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "mediaType")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "size")
    /**
     * Boxed Long adapter, so a JSON null for relative_begin or relative_end yields null instead of
     * an error.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "relativeBegin")
    /**
     * Filled on first use of the default path; volatile so other threads see a stored constructor,
     * while a race only repeats the lookup.
     */
    @Volatile
    private var constructor: Constructor<AutoSkipEmbyConfig>? = null

    override fun fromJson(reader: JsonReader): AutoSkipEmbyConfig {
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
        // All 32 bits set means every parameter that has a default would take it; only bit 1
        // (seasonTmdbId) is ever cleared.
        var mask = 0xffffffff.toInt()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    tmdbId = tmdbIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tmdbId", "tmdb_id", reader)
                }
                1 -> {
                    seasonTmdbId = seasonTmdbIdAdapter.fromJson(reader)
                    // Cleared whenever the key is present, even with a null value, so the parsed
                    // null is passed through as given.
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    // A JSON null for a primitive field throws unexpectedNull at once; absence is
                    // checked only after endObject.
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
        // Example: {"season_tmdb_id": "1", ...} gives mask -1 and -3 = -3 and takes this branch;
        // omitting the key leaves -1 and takes the reflective branch, where seasonTmdbId becomes
        // null by its default.
        return if (mask == 0xfffffffd.toInt()) {
            AutoSkipEmbyConfig(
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
            // Parameter types mirror the data class constructor order, plus the Int mask and the
            // marker type that Kotlin adds to its default-argument constructor; a change to
            // AutoSkipEmbyConfig's fields must be mirrored here.
            val localConstructor: Constructor<AutoSkipEmbyConfig> = this.constructor ?: AutoSkipEmbyConfig::class.java.getDeclaredConstructor(String::class.java, String::class.java, Int::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaObjectType, Long::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructor = it
            }
            // Required values are still checked here, so a missing key throws missingProperty
            // before reflection runs; the trailing null fills the marker parameter.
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

    override fun toJson(writer: JsonWriter, value_: AutoSkipEmbyConfig?) {
        if (value_ == null) {
            // Writing a null config is refused; wrap the adapter with nullSafe() to emit JSON
            // null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Output order is fixed and independent of input order, so a round trip may reorder keys.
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
        return "GeneratedJsonAdapter(AutoSkipEmbyConfig)"
    }
}
