/*
 * Converts SeriesDetail objects to and from JSON objects with ten snake_case keys, using one Moshi
 * adapter per field type. fromJson reads the object once, matching keys through options and
 * storing each value in a local. For every defaulted property it reads, it also clears a bit in
 * mask. When the object ends, the mask decides between calling the primary constructor directly
 * and calling the Kotlin defaults constructor, which is found by reflection and cached in
 * constructorRef. toJson writes every property back under the same keys.
 */
package com.netease.briritec.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SeriesDetailJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SeriesDetail>() {

    @Volatile
    private var constructorRef: Constructor<SeriesDetail>? = null

    /**
     * Order matters: selectName returns the index of the matched key in this list, and the when
     * branches in fromJson are numbered by it.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "poster_image",
            "tmdb_id",
            "name",
            "last_played_season",
            "seasons",
            "background_image",
            "type",
            "total_episodes",
            "only_one_season",
        )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Same String lookup as stringAdapter, but fromJson keeps its result even when null for the
     * three optional strings, while a null from stringAdapter is rejected.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "posterImage")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "lastPlayedSeason")

    private val listOfSeasonAdapter: JsonAdapter<List<Season>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Season::class.java),
            emptySet(),
            "seasons",
        )

    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(),
            "type",
        )

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "onlyOneSeason")

    override fun toString(): String {
        // Capacity 34 is the exact output length: 21 for the prefix, 12 for SeriesDetail and 1 for
        // the closing parenthesis.
        return buildString(34) {
            append("GeneratedJsonAdapter(")
            append("SeriesDetail")
            append(')')
        }
    }

    override fun fromJson(reader: JsonReader): SeriesDetail {
        // All bits start set, and reading a defaulted property clears the bit at its constructor
        // parameter index: poster_image (index 1) clears 0x2 and only_one_season (index 9) clears
        // 0x200. id and name are required, so they have no bit.
        var mask = -1
        var id: String? = null
        var posterImage: String? = null
        var tmdbId: String? = null
        var name: String? = null
        // The Int and Boolean locals start non-null so they can fill the primitive slots of the
        // reflective constructor, which swaps in class defaults wherever the mask bit is still
        // set.
        var lastPlayedSeason: Int? = 0
        var seasons: List<Season>? = null
        var backgroundImage: String? = null
        var type: List<String>? = null
        var totalEpisode: Int? = 0
        var onlyOneSeason: Boolean? = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra JSON fields do
                    // not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A null id fails immediately, and a repeated key just overwrites the earlier
                    // value.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }

                1 -> {
                    posterImage = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }

                2 -> {
                    tmdbId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x4.inv()
                }

                3 -> {
                    name =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                }

                4 -> {
                    lastPlayedSeason =
                        intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "lastPlayedSeason",
                                "last_played_season",
                                reader,
                            )
                    mask = mask and 0x10.inv()
                }

                5 -> {
                    seasons =
                        listOfSeasonAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("seasons", "seasons", reader)
                    mask = mask and 0x20.inv()
                }

                6 -> {
                    backgroundImage = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }

                7 -> {
                    type =
                        listOfStringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("type", "type", reader)
                    mask = mask and 0x80.inv()
                }

                8 -> {
                    totalEpisode =
                        intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "totalEpisode",
                                "total_episodes",
                                reader,
                            )
                    mask = mask and 0x100.inv()
                }

                9 -> {
                    onlyOneSeason =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "onlyOneSeason",
                                "only_one_season",
                                reader,
                            )
                    mask = mask and 0x200.inv()
                }
            }
        }
        reader.endObject()

        // Every defaulted property was read: the primary constructor can be used directly.
        return if (mask == -1015) {
            // -1015 is -1 with 2+4+16+32+64+128+256+512 = 1014 cleared, so all eight defaulted
            // keys appeared, which the !! and casts rely on. A missing id or name still throws
            // missingProperty.
            SeriesDetail(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                posterImage = posterImage,
                tmdbId = tmdbId,
                name = name ?: throw Util.missingProperty("name", "name", reader),
                lastPlayedSeason = lastPlayedSeason!!,
                seasons = seasons as List<Season>,
                backgroundImage = backgroundImage,
                type = type as List<String>,
                totalEpisode = totalEpisode!!,
                onlyOneSeason = onlyOneSeason!!,
            )
        } else {
            // Example: JSON with only id, name, seasons and type leaves mask at -1 minus 0x20 and
            // 0x80, that is -161. So posterImage, tmdbId, lastPlayedSeason, backgroundImage,
            // totalEpisode and onlyOneSeason take class defaults.
            @Suppress("UNCHECKED_CAST")
            (constructorRef
                ?: run {
                    // The ten property types, then the int mask and the DefaultConstructorMarker
                    // type, form Kotlin's synthetic defaults-constructor signature. The marker
                    // argument is passed as null.
                    SeriesDetail::class.java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        List::class.java,
                        String::class.java,
                        List::class.java,
                        Int::class.javaPrimitiveType,
                        Boolean::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { constructorRef = it }
                }).newInstance(
                    id ?: throw Util.missingProperty("id", "id", reader),
                    posterImage,
                    tmdbId,
                    name ?: throw Util.missingProperty("name", "name", reader),
                    lastPlayedSeason,
                    seasons,
                    backgroundImage,
                    type,
                    totalEpisode,
                    onlyOneSeason,
                    mask,
                    null,
                )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        detail: SeriesDetail?,
    ) {
        // A null value is refused rather than written as JSON null. Callers who need null wrap the
        // adapter with nullSafe().
        if (detail == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }

        writer.run {
            beginObject()

            // Keys are written in options order. For the three nullable strings, whether a null
            // value keeps its key depends on the writer's serializeNulls setting.
            name("id")
            stringAdapter.toJson(writer, detail.id)

            name("poster_image")
            nullableStringAdapter.toJson(writer, detail.posterImage)

            name("tmdb_id")
            nullableStringAdapter.toJson(writer, detail.tmdbId)

            name("name")
            stringAdapter.toJson(writer, detail.name)

            name("last_played_season")
            intAdapter.toJson(writer, detail.lastPlayedSeason)

            name("seasons")
            listOfSeasonAdapter.toJson(writer, detail.seasons)

            name("background_image")
            nullableStringAdapter.toJson(writer, detail.backgroundImage)

            name("type")
            listOfStringAdapter.toJson(writer, detail.type)

            name("total_episodes")
            intAdapter.toJson(writer, detail.totalEpisode)

            name("only_one_season")
            booleanAdapter.toJson(writer, detail.onlyOneSeason)

            endObject()
        }
    }
}
