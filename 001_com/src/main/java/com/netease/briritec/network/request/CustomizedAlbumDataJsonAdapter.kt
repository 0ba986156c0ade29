/*
 * Reads and writes CustomizedAlbumData as a JSON object with thirteen snake_case keys, using
 * String, Boolean, Int and List adapters fetched once from the Moshi instance. fromJson walks the
 * object key by key, matching names against a fixed Options table whose index order is the order
 * of its numbered branches, and records each key it saw by clearing one bit of an Int mask. When
 * all thirteen keys were present it calls the constructor directly; otherwise it reflectively
 * calls the constructor that takes the mask, so absent keys are handled there. toJson writes each
 * property back under the same keys in the same order.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CustomizedAlbumDataJsonAdapter(moshi: Moshi) : JsonAdapter<CustomizedAlbumData>() {
    /**
     * The index of a name in this table is what selectName returns, so this order must match the
     * numbered branches in fromJson and the bit each branch clears.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "album_id", "album_type", "album_name", "sort_type", "is_ascending",
            "media_count", "background_image", "poster_image", "last_media_name", "genres",
            "media_filter_type", "release_year", "country"
        )

    /**
     * The last argument is the property name Moshi uses in error messages; this one adapter serves
     * all seven plain String properties.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java,
        emptySet(), "albumId"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(
        Boolean::class.java,
        emptySet(), "isAscending"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(
        Int::class.javaPrimitiveType,
        emptySet(), "mediaCount"
    )

    /**
     * Shared by genres, release_year and country, which are all read as lists of strings.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter<List<String>?>(
            Types.newParameterizedType(
                MutableList::class.java,
                String::class.java
            ),
            emptySet(),
            "genres"
        )

    /**
     * The element type is the boxed Integer, so entries inside the list may be null.
     */
    private val nullableListOfNullableIntAdapter: JsonAdapter<List<Int?>?> =
        moshi.adapter<List<Int?>?>(
            Types.newParameterizedType(
                MutableList::class.java,
                Int::class.javaObjectType
            ),
            emptySet(),
            "mediaFilterTypes"
        )

    @Volatile
    private var nullableConstructorMarker: Constructor<CustomizedAlbumData>? = null


    override fun fromJson(reader: JsonReader): CustomizedAlbumData {
        reader.beginObject()
        // Starts with every bit set; reading the key at Options index i clears bit i, so a bit
        // still set means that key was absent. Example: a body with only album_id and media_count
        // clears bits 0 and 5, leaving -34.
        var mask: Int = -1
        var albumId: String? = null
        var albumType: String? = null
        var albumName: String? = null
        var sortType: String? = null
        // These starting values are what the mask-taking constructor receives for absent keys,
        // together with their set bits.
        var isAscending: Boolean? = false
        var mediaCount: Int? = 0
        var backgroundImg: String? = null
        var posterImg: String? = null
        var lastMediaName: String? = null
        var genres: List<String>? = null
        var mediaFilterTypes: List<Int?>? = null
        var releaseYear: List<String>? = null
        var country: List<String>? = null

        while (reader.hasNext())
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName leaves an unmatched name unread, so the name is skipped first and
                    // then its value.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    albumId = stringAdapter.fromJson(reader)
                    // A repeated key overwrites the earlier value and clears the same bit again,
                    // so the mask is unchanged.
                    mask = mask.and(-2)
                }
                1 -> {
                    albumType = stringAdapter.fromJson(reader)
                    mask = mask.and(-3)
                }
                2 -> {
                    albumName = stringAdapter.fromJson(reader)
                    mask = mask.and(-5)
                }
                3 -> {
                    sortType = stringAdapter.fromJson(reader)
                    mask = mask.and(-9)
                }
                4 -> {
                    isAscending = booleanAdapter.fromJson(reader)
                    // A null here is refused because the value is later cast to non-null Boolean;
                    // Util.unexpectedNull builds the exception with both the property and the JSON
                    // name.
                    if (isAscending == null) {
                        throw Util.unexpectedNull(
                            "isAscending",
                            "is_ascending", reader
                        )
                    }
                    mask = mask.and(-17)
                }
                5 -> {
                    mediaCount = intAdapter.fromJson(reader)
                    // Same refusal as is_ascending, since mediaCount is later cast to a non-null
                    // Int.
                    if (mediaCount == null) {
                        throw Util.unexpectedNull(
                            "mediaCount",
                            "media_count", reader
                        )
                    }
                    mask = mask.and(-33)
                }
                6 -> {
                    backgroundImg = stringAdapter.fromJson(reader)
                    mask = mask.and(-65)
                }
                7 -> {
                    posterImg = stringAdapter.fromJson(reader)
                    mask = mask.and(-129)
                }
                8 -> {
                    lastMediaName = stringAdapter.fromJson(reader)
                    mask = mask.and(-257)
                }
                9 -> {
                    genres = nullableListOfStringAdapter.fromJson(reader)
                    mask = mask.and(-513)
                }
                10 -> {
                    mediaFilterTypes = nullableListOfNullableIntAdapter.fromJson(reader)
                    mask = mask.and(-1025)
                }
                11 -> {
                    releaseYear = nullableListOfStringAdapter.fromJson(reader)
                    mask = mask.and(-2049)
                }
                12 -> {
                    country = nullableListOfStringAdapter.fromJson(reader)
                    mask = mask.and(-4097)
                }
            }
        reader.endObject()
        // -8192 is -1 with bits 0 through 12 cleared, meaning all thirteen keys appeared, so the
        // ordinary constructor runs with no defaults involved.
        if (mask == -8192) {
            return CustomizedAlbumData(
                albumId = albumId, albumType = albumType,
                albumName = albumName,
                sortType = sortType, isAscending =
                isAscending as Boolean, mediaCount = mediaCount as Int,
                backgroundImg = backgroundImg, posterImg =
                posterImg, lastMediaName = lastMediaName, genres = genres,
                mediaFilterTypes = mediaFilterTypes as List<Int>?,
                releaseYear = releaseYear,
                country = country
            )
        }

        // Reached when at least one key was absent; the reflective lookup happens once and is then
        // reused from the cached field.
        var localContstructor: Constructor<CustomizedAlbumData>? =
            this.nullableConstructorMarker
        if (localContstructor == null) {
            // The signature lists the thirteen property types, then the Int mask and the
            // DEFAULT_CONSTRUCTOR_MARKER type, which is the Kotlin-generated constructor that
            // substitutes defaults for parameters whose mask bit is set.
            localContstructor = CustomizedAlbumData::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java, String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java,
                MutableList::class.java, MutableList::class.java, MutableList::class.java,
                MutableList::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            this.nullableConstructorMarker = localContstructor
        }
        // Arguments follow the same order as the signature; the final null fills the marker slot.
        val customizedAlbumData: CustomizedAlbumData =
            (localContstructor as Constructor<CustomizedAlbumData>).newInstance(
                albumId, albumType, albumName, sortType,
                isAscending, mediaCount, backgroundImg, posterImg, lastMediaName, genres,
                mediaFilterTypes, releaseYear, country, mask, null
            ) as CustomizedAlbumData
        return customizedAlbumData
    }

    override fun toJson(writer: JsonWriter, value: CustomizedAlbumData?) {
        // A null value is rejected rather than written as JSON null; callers that need null output
        // wrap this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys are written in the Options table order, and each uses the same name fromJson reads.
        writer.name("album_id")
        stringAdapter.toJson(writer, value!!.albumId)
        writer.name("album_type")
        stringAdapter.toJson(writer, value!!.albumType)
        writer.name("album_name")
        stringAdapter.toJson(writer, value!!.albumName)
        writer.name("sort_type")
        stringAdapter.toJson(writer, value!!.sortType)
        writer.name("is_ascending")
        booleanAdapter.toJson(
            writer, (value!!.isAscending as Boolean)
        )
        writer.name("media_count")
        intAdapter.toJson(writer, value!!.mediaCount)
        writer.name("background_image")
        stringAdapter.toJson(writer, value!!.backgroundImg)
        writer.name("poster_image")
        stringAdapter.toJson(writer, value!!.posterImg)
        writer.name("last_media_name")
        stringAdapter.toJson(writer, value!!.lastMediaName)
        writer.name("genres")
        nullableListOfStringAdapter.toJson(writer, value!!.genres)
        // mediaFilterTypes goes out under the singular media_filter_type, which is the key
        // fromJson reads it from.
        writer.name("media_filter_type")
        nullableListOfNullableIntAdapter.toJson(writer, value!!.mediaFilterTypes)
        writer.name("release_year")
        nullableListOfStringAdapter.toJson(writer, value!!.releaseYear)
        writer.name("country")
        nullableListOfStringAdapter.toJson(writer, value!!.country)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(" + "CustomizedAlbumData" + ')'
}
