/*
 * Reads and writes AlbumData as a JSON object whose keys match its @Json names. fromJson matches
 * each key against options by index, decodes it with the adapter for that field's type, and clears
 * one bit of a mask for each key found. When all eleven keys arrive it calls the constructor
 * directly; otherwise it passes the mask to the Kotlin defaults constructor, looked up by
 * reflection once and cached in constructorRef, so missing fields get their declared defaults.
 * toJson writes all eleven keys in the same order.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import kotlin.jvm.internal.DefaultConstructorMarker
import java.lang.reflect.Constructor

class AlbumDataJsonAdapter(moshi: Moshi) : JsonAdapter<AlbumData>() {
    /**
     * Key order fixes the index that selectName returns, and index n pairs with mask bit 1 shl n,
     * so the list and the when branches must stay aligned.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "album_id",
        "album_type",
        "album_name",
        "sort_type",
        "is_ascending",
        "credential_id",
        "item_id",
        "genres",
        "release_year",
        "country",
        "media_filter_type"
    )
    /**
     * One String adapter serves all six string fields, and the list adapter below serves genres,
     * releaseYear and country.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "albumId")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "isAscending")
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "genres")
    private val nullableListOfNullableIntAdapter: JsonAdapter<List<Int>?> = moshi.adapter<List<Int>?>(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "mediaFilterTypes")

    @Volatile
    private var constructorRef: Constructor<AlbumData?>? = null

    override fun fromJson(reader: JsonReader): AlbumData? {
        var albumId: String? = null
        var albumType: String? = null
        var albumName: String? = null
        var sortType: String? = null
        var isAscending: Boolean? = false
        var credentialId: String? = null
        var itemId: String? = null
        var genres: List<String>? = null
        var releaseYear: List<String>? = null
        var country: List<String>? = null
        var mediaFilterTypes: List<Int>? = null
        reader.beginObject()
        // Starts with all 32 bits set; a set bit for parameter n tells the defaults constructor to
        // use that parameter's default value.
        var mask: Int = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // JSON do not fail the parse.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    albumId = this.stringAdapter.fromJson(reader)
                    // Clearing bit 0 records that album_id was present, even when its value was
                    // JSON null.
                    mask = (mask and 0x1.inv())
                }
                1 -> {
                    albumType = this.stringAdapter.fromJson(reader)
                    mask = (mask and 0x2.inv())
                }
                2 -> {
                    albumName = this.stringAdapter.fromJson(reader)
                    mask = (mask and 0x4.inv())
                }
                3 -> {
                    sortType = this.stringAdapter.fromJson(reader)
                    mask = (mask and 0x8.inv())
                }
                4 -> {
                    isAscending = this.booleanAdapter.fromJson(reader)
                    // is_ascending maps to a non-null Boolean, so an explicit JSON null throws
                    // instead of falling back to false; an absent key leaves bit 4 set and takes
                    // the default.
                    if (isAscending == null) {
                        throw Util.unexpectedNull("isAscending", "is_ascending", reader)
                    }
                    mask = (mask and 0x10.inv())
                }
                5 -> {
                    credentialId = this.stringAdapter.fromJson(reader)
                    mask = (mask and 0x20.inv())
                }
                6 -> {
                    itemId = this.stringAdapter.fromJson(reader)
                    mask = (mask and 0x40.inv())
                }
                7 -> {
                    genres = this.nullableListOfStringAdapter.fromJson(reader)
                    mask = (mask and 0x80.inv())
                }
                8 -> {
                    releaseYear = this.nullableListOfStringAdapter.fromJson(reader)
                    mask = (mask and 0x100.inv())
                }
                9 -> {
                    country = this.nullableListOfStringAdapter.fromJson(reader)
                    mask = (mask and 0x200.inv())
                }
                10 -> {
                    mediaFilterTypes = this.nullableListOfNullableIntAdapter.fromJson(reader)
                    mask = (mask and 0x400.inv())
                }
            }
        }
        reader.endObject()
        // every property was present, so the primary constructor can be used
        return if (mask == -2048) {
            AlbumData(albumId, albumType, albumName, sortType, isAscending as Boolean, credentialId, itemId, genres, releaseYear, country, mediaFilterTypes)
        } else {
            // The synthetic constructor takes the eleven fields, then an Int bit mask and a
            // DefaultConstructorMarker.
            val constructor = constructorRef ?: (AlbumData::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java, String::class.java, Boolean::class.javaPrimitiveType, String::class.java,
                String::class.java, List::class.java, List::class.java, List::class.java, List::class.java, Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java
            ).also { constructorRef = it })
            // Thirteen slots: eleven field values, the mask and a null marker. Example: JSON with
            // only album_id and album_type gives mask -4, so bits 2 to 10 stay set and albumName
            // through mediaFilterTypes receive their defaults.
            val objArr = arrayOfNulls<Any>(13)
            objArr[0] = albumId
            objArr[1] = albumType
            objArr[2] = albumName
            objArr[3] = sortType
            // Still the boxed false from its initializer when the key was absent; the constructor
            // ignores it because bit 4 is set.
            objArr[4] = isAscending
            objArr[5] = credentialId
            objArr[6] = itemId
            objArr[7] = genres
            objArr[8] = releaseYear
            objArr[9] = country
            objArr[10] = mediaFilterTypes
            objArr[11] = mask
            objArr[12] = null
            constructor.newInstance(*objArr)
        }
    }

    override fun toJson(writer: JsonWriter, value_: AlbumData?) {
        // This adapter does not accept a null object; callers that need null support must wrap it
        // with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Null fields are handed to their adapters as null instead of being skipped here, so every
        // key is offered to the writer.
        writer.name("album_id")
        this.stringAdapter.toJson(writer, value_.albumId)
        writer.name("album_type")
        this.stringAdapter.toJson(writer, value_.albumType)
        writer.name("album_name")
        this.stringAdapter.toJson(writer, value_.albumName)
        writer.name("sort_type")
        this.stringAdapter.toJson(writer, value_.sortType)
        writer.name("is_ascending")
        this.booleanAdapter.toJson(writer, value_.isAscending)
        writer.name("credential_id")
        this.stringAdapter.toJson(writer, value_.credentialId)
        writer.name("item_id")
        this.stringAdapter.toJson(writer, value_.itemId)
        writer.name("genres")
        this.nullableListOfStringAdapter.toJson(writer, value_.genres)
        writer.name("release_year")
        this.nullableListOfStringAdapter.toJson(writer, value_.releaseYear)
        writer.name("country")
        this.nullableListOfStringAdapter.toJson(writer, value_.country)
        writer.name("media_filter_type")
        this.nullableListOfNullableIntAdapter.toJson(writer, value_.mediaFilterTypes)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(AlbumData)"
    }
}
