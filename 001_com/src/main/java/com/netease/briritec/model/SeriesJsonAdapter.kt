/*
 * Converts Series objects to and from JSON objects with five snake_case keys, following the same
 * scheme as the detail adapter. fromJson clears a mask bit for each defaulted property it reads,
 * then either calls the primary constructor or uses the reflective defaults constructor cached in
 * constructorRef. toJson always writes all five keys.
 */
package com.netease.briritec.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SeriesJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Series>() {

    /**
     * Looked up once and reused. Concurrent first lookups only store equivalent constructors.
     */
    @Volatile
    private var constructorRef: Constructor<Series>? = null

    /**
     * The position of each key here is the index selectName returns for the when branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "poster_image",
            "tmdb_id",
            "name",
            "last_played_season",
        )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "posterImage")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "lastPlayedSeason")

    override fun toString(): String {
        // 28 is 21 for the prefix, 6 for Series and 1 for the parenthesis.
        return buildString(28) {
            append("GeneratedJsonAdapter(")
            append("Series")
            append(')')
        }
    }

    override fun fromJson(reader: JsonReader): Series {
        // Bits 0x2, 0x4 and 0x10 belong to posterImage, tmdbId and lastPlayedSeason, which are
        // constructor parameters 1, 2 and 4. id and name are required and have no bit.
        var mask = -1
        var id: String? = null
        var posterImage: String? = null
        var tmdbId: String? = null
        var name: String? = null
        // Starts at 0 so a non-null int can fill the primitive constructor slot when the key is
        // absent.
        var lastPlayedSeason: Int? = 0

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys and their values are dropped.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null fails immediately, while a duplicate key overwrites the earlier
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
            }
        }
        reader.endObject()

        // Every defaulted property was read: the primary constructor can be used directly.
        return if (mask == -23) {
            // -23 is -1 with 2+4+16 = 22 cleared, meaning all three defaulted keys were read.
            Series(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                posterImage = posterImage,
                tmdbId = tmdbId,
                name = name ?: throw Util.missingProperty("name", "name", reader),
                lastPlayedSeason = lastPlayedSeason!!,
            )
        } else {
            // Example: JSON with id, name and tmdb_id gives mask -1 minus 0x4, that is -5. So
            // posterImage and lastPlayedSeason take class defaults.
            @Suppress("UNCHECKED_CAST")
            (constructorRef
                ?: run {
                    // Five property types, then the int mask and the DefaultConstructorMarker
                    // type. null is passed for the marker.
                    Series::class.java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { constructorRef = it }
                }).newInstance(
                    id ?: throw Util.missingProperty("id", "id", reader),
                    posterImage,
                    tmdbId,
                    name ?: throw Util.missingProperty("name", "name", reader),
                    lastPlayedSeason,
                    mask,
                    null,
                )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        series: Series?,
    ) {
        // A null value throws rather than producing JSON null.
        if (series == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }

        writer.run {
            beginObject()

            name("id")
            stringAdapter.toJson(writer, series.id)

            name("poster_image")
            nullableStringAdapter.toJson(writer, series.posterImage)

            name("tmdb_id")
            nullableStringAdapter.toJson(writer, series.tmdbId)

            name("name")
            stringAdapter.toJson(writer, series.name)

            name("last_played_season")
            intAdapter.toJson(writer, series.lastPlayedSeason)

            endObject()
        }
    }
}
