/*
 * Converts AutoSkipInfo to and from JSON using the snake_case keys in options, delegating each
 * value to a few shared typed adapters. fromJson collects every key into nullable locals and
 * rejects an explicit null for any of the eight required fields as soon as it is read. It reports
 * absent required fields only after the object closes. A bitmask tracks which of the five
 * defaulted keys were present: with all of them it calls the primary constructor, otherwise a
 * cached reflective default-arguments constructor that receives the mask. toJson writes all
 * thirteen keys in declaration order.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AutoSkipInfoJsonAdapter(moshi: Moshi) : JsonAdapter<AutoSkipInfo>() {

    /**
     * Order matters: selectName returns the index in this list, which both the when branches and
     * the mask bits use, e.g. relative_end is index 12 and clears bit 12.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "tmdb_id",
        "season_tmdb_id",
        "episode",
        "media_type",
        "size",
        "file_id",
        "intro_start",
        "intro_end",
        "outro_start",
        "outro_end",
        "total_duration",
        "relative_begin",
        "relative_end"
    )

    private val tmdbIdAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "tmdbId")

    /**
     * Nullable String adapter shared by season_tmdb_id and file_id.
     */
    private val seasonTmdbIdAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "seasonTmdbId")

    /**
     * The boxed Int type keeps episode nullable; mediaTypeAdapter below uses the primitive type
     * because media_type is required.
     */
    private val episodeAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "episode")

    private val mediaTypeAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "mediaType")

    /**
     * Non-null Long adapter shared by size and all five timing fields.
     */
    private val sizeAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "size")

    /**
     * Boxed Long adapter shared by relative_begin and relative_end, so both may be null.
     */
    private val relativeBeginAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "relativeBegin")

    /**
     * Filled on the first fromJson call that misses a defaulted key; volatile so other threads see
     * the stored value.
     */
    @Volatile
    private var cachedConstructor: Constructor<AutoSkipInfo>? = null

    /**
     * Each local stays null until its key appears, so for a required field null afterwards means
     * the key was absent.
     */
    override fun fromJson(reader: JsonReader): AutoSkipInfo {
        var tmdbId: String? = null
        var seasonTmdbId: String? = null
        var episode: Int? = null
        var mediaType: Int? = null
        var size: Long? = null
        var fileId: String? = null
        var introStart: Long? = null
        var introEnd: Long? = null
        var outroStart: Long? = null
        var outroEnd: Long? = null
        var totalDuration: Long? = null
        var relativeBegin: Long? = null
        var relativeEnd: Long? = null

        // Starts with every bit set; the branches for the five defaulted keys clear bits 1, 2, 5,
        // 11 and 12, while required keys never touch it.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the name and its value are skipped so the reader stays aligned on the
                    // next key.
                    reader.skipName()
                    reader.skipValue()
                }

                // JSON null for a required field fails here with unexpectedNull; an absent key
                // instead fails after endObject with missingProperty.
                0 -> {
                    tmdbId = tmdbIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "tmdbId",
                        "tmdb_id",
                        reader
                    )
                }

                // An explicit null still clears the bit, so null is passed on rather than the
                // default.
                1 -> {
                    seasonTmdbId = seasonTmdbIdAdapter.fromJson(reader)
                    mask0 = mask0 and -3
                }

                2 -> {
                    episode = episodeAdapter.fromJson(reader)
                    mask0 = mask0 and -5
                }

                3 -> {
                    mediaType = mediaTypeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "mediaType",
                            "media_type",
                            reader
                        )
                }

                4 -> {
                    size = sizeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "size",
                        "size",
                        reader
                    )
                }

                5 -> {
                    fileId = seasonTmdbIdAdapter.fromJson(reader)
                    mask0 = mask0 and -33
                }

                6 -> {
                    introStart = sizeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "introStart",
                            "intro_start",
                            reader
                        )
                }

                7 -> {
                    introEnd = sizeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "introEnd",
                        "intro_end",
                        reader
                    )
                }

                8 -> {
                    outroStart = sizeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "outroStart",
                            "outro_start",
                            reader
                        )
                }

                9 -> {
                    outroEnd = sizeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "outroEnd",
                            "outro_end",
                            reader
                        )
                }

                10 -> {
                    totalDuration = sizeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "totalDuration",
                            "total_duration",
                            reader
                        )
                }

                // relative_begin clears bit 11 (2048); relative_end below clears bit 12 (4096).
                11 -> {
                    relativeBegin = relativeBeginAdapter.fromJson(reader)
                    mask0 = mask0 and -2049
                }

                12 -> {
                    relativeEnd = relativeBeginAdapter.fromJson(reader)
                    mask0 = mask0 and -4097
                }
            }
        }
        // Missing-field errors are raised only after the whole object is consumed, naming the
        // first missing field in parameter order.
        reader.endObject()
        // -6183 is -1 minus 2+4+32+2048+4096, meaning all five defaulted keys were seen. Example:
        // a body with the required keys plus "episode": 3 leaves mask0 at -5, so the reflective
        // path runs and the other four defaulted fields fall back to null.
        if (mask0 == -6183) {
            return AutoSkipInfo(
                tmdbId = tmdbId ?: throw Util.missingProperty(
                    "tmdbId",
                    "tmdb_id",
                    reader
                ),
                seasonTmdbId = seasonTmdbId,
                episode = episode,
                mediaType = mediaType ?: throw Util.missingProperty(
                    "mediaType",
                    "media_type",
                    reader
                ),
                size = size ?: throw Util.missingProperty(
                    "size",
                    "size",
                    reader
                ),
                fileId = fileId,
                introStart = introStart ?: throw Util.missingProperty(
                    "introStart",
                    "intro_start",
                    reader
                ),
                introEnd = introEnd ?: throw Util.missingProperty(
                    "introEnd",
                    "intro_end",
                    reader
                ),
                outroStart = outroStart ?: throw Util.missingProperty(
                    "outroStart",
                    "outro_start",
                    reader
                ),
                outroEnd = outroEnd ?: throw Util.missingProperty(
                    "outroEnd",
                    "outro_end",
                    reader
                ),
                totalDuration = totalDuration
                    ?: throw Util.missingProperty(
                        "totalDuration",
                        "total_duration",
                        reader
                    ),
                relativeBegin = relativeBegin,
                relativeEnd = relativeEnd
            )
        } else {
            val localConstructor = cachedConstructor
            // Parameter types must match AutoSkipInfo's declaration exactly: boxed for nullable
            // Int and Long, primitive for required ones, then the Int mask and the marker.
            // Changing the data class means updating this list, options, the mask constant and
            // toJson together.
            val constructor = localConstructor ?: AutoSkipInfo::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Int::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                String::class.java,
                Long::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                Long::class.javaObjectType,
                Long::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
                cachedConstructor = it
            }

            // Required values are still checked for absence here because the mask covers only the
            // defaulted parameters; the trailing null fills the marker slot.
            return constructor.newInstance(
                tmdbId ?: throw Util.missingProperty("tmdbId", "tmdb_id", reader),
                seasonTmdbId,
                episode,
                mediaType ?: throw Util.missingProperty(
                    "mediaType",
                    "media_type",
                    reader
                ),
                size ?: throw Util.missingProperty(
                    "size",
                    "size",
                    reader
                ),
                fileId,
                introStart ?: throw Util.missingProperty(
                    "introStart",
                    "intro_start",
                    reader
                ),
                introEnd ?: throw Util.missingProperty(
                    "introEnd",
                    "intro_end",
                    reader
                ),
                outroStart ?: throw Util.missingProperty(
                    "outroStart",
                    "outro_start",
                    reader
                ),
                outroEnd ?: throw Util.missingProperty(
                    "outroEnd",
                    "outro_end",
                    reader
                ),
                totalDuration ?: throw Util.missingProperty(
                    "totalDuration",
                    "total_duration",
                    reader
                ),
                relativeBegin,
                relativeEnd,
                mask0, null,
            )
        }
    }

    /**
     * Writes with the same shared adapters used for reading, so key names and order mirror
     * options; a null value throws.
     */
    override fun toJson(writer: JsonWriter, autoSkipInfo: AutoSkipInfo?) {
        if (autoSkipInfo == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("tmdb_id")
            tmdbIdAdapter.toJson(writer, autoSkipInfo.tmdbId)
            writer.name("season_tmdb_id")
            seasonTmdbIdAdapter.toJson(writer, autoSkipInfo.seasonTmdbId)
            writer.name("episode")
            episodeAdapter.toJson(writer, autoSkipInfo.episode)
            writer.name("media_type")
            mediaTypeAdapter.toJson(writer, autoSkipInfo.mediaType)
            writer.name("size")
            sizeAdapter.toJson(writer, autoSkipInfo.size)
            writer.name("file_id")
            seasonTmdbIdAdapter.toJson(writer, autoSkipInfo.fileId)
            writer.name("intro_start")
            sizeAdapter.toJson(writer, autoSkipInfo.introStart)
            writer.name("intro_end")
            sizeAdapter.toJson(writer, autoSkipInfo.introEnd)
            writer.name("outro_start")
            sizeAdapter.toJson(writer, autoSkipInfo.outroStart)
            writer.name("outro_end")
            sizeAdapter.toJson(writer, autoSkipInfo.outroEnd)
            writer.name("total_duration")
            sizeAdapter.toJson(writer, autoSkipInfo.totalDuration)
            writer.name("relative_begin")
            relativeBeginAdapter.toJson(writer, autoSkipInfo.relativeBegin)
            writer.name("relative_end")
            relativeBeginAdapter.toJson(writer, autoSkipInfo.relativeEnd)
            writer.endObject()
        }
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(AutoSkipInfo)"
    }
}
