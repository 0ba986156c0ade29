/*
 * Converts MultiVersionSeriesDetail to and from JSON with Moshi, using one cached adapter for each
 * property type. fromJson reads the keys in any order and records in a bit mask which properties
 * that have defaults were present. When all of them were present, it calls the primary constructor
 * directly. Otherwise it calls Kotlin's synthetic default-argument constructor through reflection,
 * passing the mask so that each missing property takes its declared default. toJson writes all ten
 * keys in a fixed order.
 */
package com.netease.briritec.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class MultiVersionSeriesDetailJsonAdapter(moshi: Moshi) : JsonAdapter<MultiVersionSeriesDetail>() {
    /**
     * selectName returns a name's index in this list, and that index picks the branch in fromJson;
     * it also equals the constructor parameter position, which is why bit n of mask0 belongs to
     * option n.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "poster_image",
        "tmdb_id",
        "name",
        "last_played_season",
        "seasons",
        "background_image",
        "type",
        "album_ids",
        "only_one_season"
    )
    /**
     * Each adapter is looked up once, when this adapter is built, and then reused for every read
     * and write.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "posterImage")
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "lastPlayedSeason")
    private val listOfMultiVersionSeasonAdapter: JsonAdapter<List<MultiVersionSeason>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, MultiVersionSeason::class.java), emptySet(), "seasons")
    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "type")
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "albumIds")
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "onlyOneSeason")

    /**
     * The reflective constructor lookup is cached here; if two threads make the first call at the
     * same time, each may look it up and store the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<MultiVersionSeriesDetail>? = null
    override fun toString(): String {
        return buildString(46) {
            append("GeneratedJsonAdapter(").append("MultiVersionSeriesDetail").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): MultiVersionSeriesDetail {
        var result: MultiVersionSeriesDetail
        reader.beginObject()
        var id: String? = null
        var posterImage: String? = null
        var tmdbId: String? = null
        var name: String? = null
        // Both 0 and false are only placeholders: if the key is missing, its mask bit stays set
        // and the default constructor replaces the value with 1 or false.
        var lastPlayedSeason = 0
        var seasons: List<MultiVersionSeason>? = null
        var backgroundImage: String? = null
        var type: List<String>? = null
        var albumIds: List<String>? = null
        var onlyOneSeason = false
        // All bits start set, and each property that has a default clears its own bit when read;
        // id (bit 0) and name (bit 3) have no default, so they are checked separately.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys not in options are skipped together with their values, so extra fields
                    // in the JSON are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        // id is non-null, so an explicit JSON null fails here and does not wait
                        // for the missing-property check.
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    posterImage = nullableStringAdapter.fromJson(reader)
                    // Bit 1 is cleared even when the value read is null, because an explicit null
                    // still counts as provided and overrides the default.
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    tmdbId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                4 -> {
                    lastPlayedSeason = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("lastPlayedSeason", "last_played_season", reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    seasons = listOfMultiVersionSeasonAdapter.fromJson(reader)
                    if (seasons == null) {
                        throw Util.unexpectedNull("seasons", "seasons", reader)
                    }
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    backgroundImage = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    type = listOfStringAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    albumIds = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    onlyOneSeason = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "onlyOneSeason",
                            "only_one_season",
                            reader
                        )
                    mask0 = mask0 and 0x200.inv()
                }
            }
        }
        reader.endObject()
        // Every property with a default value was read, so the primary constructor can be used directly
        if (mask0 == 0x3f6.inv()) {
            if (id == null) {
                throw Util.missingProperty("id", "id", reader)
            }
            if (name == null) {
                throw Util.missingProperty("name", "name", reader)
            }
            result = MultiVersionSeriesDetail(
                id, posterImage, tmdbId, name, lastPlayedSeason, seasons as List<MultiVersionSeason>, backgroundImage,
                type as List<String>, albumIds, onlyOneSeason
            )
        } else {
            // The synthetic constructor takes the ten properties, then the int mask, then a marker
            // parameter that is passed as null.
            val constructorRef: Constructor<MultiVersionSeriesDetail> = this.constructorRef
                ?: MultiVersionSeriesDetail::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    List::class.java,
                    String::class.java,
                    List::class.java,
                    List::class.java,
                    Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            if (id == null) {
                throw Util.missingProperty("id", "id", reader)
            }
            if (name == null) {
                throw Util.missingProperty("name", "name", reader)
            }
            // Example: JSON with only id, name and seasons leaves mask0 as -1 with only bit 5
            // cleared, so posterImage, tmdbId, lastPlayedSeason (1), backgroundImage, type,
            // albumIds and onlyOneSeason all take their declared defaults.
            val localResult: MultiVersionSeriesDetail = constructorRef.newInstance(
                id,
                posterImage,
                tmdbId,
                name,
                lastPlayedSeason,
                seasons,
                backgroundImage,
                type,
                albumIds,
                onlyOneSeason,
                mask0,
                null
            )
            result = localResult
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: MultiVersionSeriesDetail?) {
        // A null value is rejected rather than written as JSON null; wrapping the adapter with
        // nullSafe handles nulls before this method is reached.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Nullable properties go through the nullable adapters, so a null posterImage, tmdbId,
        // backgroundImage or albumIds is written as a null value, not skipped by this code.
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("poster_image")
        nullableStringAdapter.toJson(writer, value_.posterImage)
        writer.name("tmdb_id")
        nullableStringAdapter.toJson(writer, value_.tmdbId)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("last_played_season")
        intAdapter.toJson(writer, value_.lastPlayedSeason)
        writer.name("seasons")
        listOfMultiVersionSeasonAdapter.toJson(writer, value_.seasons)
        writer.name("background_image")
        nullableStringAdapter.toJson(writer, value_.backgroundImage)
        writer.name("type")
        listOfStringAdapter.toJson(writer, value_.type)
        writer.name("album_ids")
        nullableListOfStringAdapter.toJson(writer, value_.albumIds)
        writer.name("only_one_season")
        booleanAdapter.toJson(writer, value_.onlyOneSeason)
        writer.endObject()
    }
}
