/*
 * Reads and writes GetAlbumsResponse as JSON through Moshi. The constructor builds delegate
 * adapters per value type, plus a JsonReader.Options table whose positions are the indices that
 * fromJson switches on. fromJson gathers each known key into a nullable local and skips unknown
 * keys. It throws when count, album_id, album_type, album_name or list is null or absent. It also
 * clears a mask bit for each of the four defaulted filter lists it sees. If all four appeared, it
 * uses the ordinary constructor; otherwise it uses Kotlin's cached synthetic defaults constructor.
 * toJson writes every constructor property back.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import org.json.JSONObject
import java.lang.reflect.Constructor

class GetAlbumsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<GetAlbumsResponse>() {
    /**
     * JSON key names shared by options, the error messages and toJson. Their order in options
     * fixes the indices that the when branches in fromJson expect, so inserting a key means
     * renumbering those branches.
     */
    companion object {
        val FIELD_COUNT = "count"
        val FIELD_BACKGROUND_IMAGE = "background_image"
        val FIELD_POSTER_IMAGE = "poster_image"

        val FIELD_GENRES = "genres"
        val FIELD_MEDIA_FILTER_TYPE = "media_filter_type"
        val FIELD_RELEASE_YEAR = "release_year"
        val FIELD_COUNTRY = "country"
        val FIELD_ALBUM_ID = "album_id"
        val FIELD_ALBUM_TYPE = "album_type"
        val FIELD_ALBUM_NAME = "album_name"

        val FIELD_FILE_TIMESTAMP = "file_timestamp"

        val FIELD_COVER_LIST = "list"
    }

    @Volatile
    private var constructorRef: Constructor<GetAlbumsResponse>? = null

    private val options: JsonReader.Options = JsonReader.Options.of(
        FIELD_COUNT, FIELD_BACKGROUND_IMAGE, FIELD_POSTER_IMAGE,
        FIELD_GENRES, FIELD_MEDIA_FILTER_TYPE, FIELD_RELEASE_YEAR, FIELD_COUNTRY,
        FIELD_ALBUM_ID, FIELD_ALBUM_TYPE, FIELD_ALBUM_NAME,
        FIELD_FILE_TIMESTAMP,
        FIELD_COVER_LIST
    )
    private val countAdapter = moshi.adapter<Int>(
        Int::class.java, emptySet(), FIELD_COUNT
    )
    /**
     * nullableStringAdapter and nonNullStringAdapter are looked up for the same String type. They
     * differ only in how fromJson treats a null result: it is kept for the image fields and
     * rejected for the album id, type and name.
     */
    private val nullableStringAdapter = moshi.adapter<String>(
        String::class.java, emptySet(), "backgroundImage"
    )
    private val stringListAdapter = moshi.adapter<List<String>?>(
        Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "genres"
    )
    private val integerListAdapter = moshi.adapter<List<Int>?>(
        Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "mediaFilterType"
    )
    private val nonNullStringAdapter = moshi.adapter<String>(
        String::class.java, emptySet(), "albumId"
    )
    /**
     * Boxed Long, matching the nullable fileTimestamp property and the boxed Long slot in the
     * defaults constructor.
     */
    private val longAdapter = moshi.adapter<Long>(
        Long::class.javaObjectType, emptySet(), "fileTimestamp"
    )
    /**
     * Decodes list into JSONObject elements; fromJson rejects a null list, and GetAlbumsResponse's
     * init converts these objects into covers.
     */
    private val rawCoverListAdapter = moshi.adapter<List<JSONObject>?>(
        Types.newParameterizedType(
            List::class.java, JSONObject::class.java
        ), emptySet(), "rawCoverList"
    )

    override fun fromJson(reader: JsonReader): GetAlbumsResponse {
        reader.beginObject()
        // Starts with every bit set. Bits 3 to 6 match genres, mediaFilterType, releaseYear and
        // country, the only parameters with defaults, and each bit is cleared once its key is
        // read. A cleared bit tells the defaults constructor to use the passed value.
        var mask = -1
        var count: Int? = null
        var backgroundImage: String? = null
        var posterImage: String? = null

        var genres: List<String>? = null
        var mediaFilterType: List<Int>? = null
        var releaseYear: List<String>? = null
        var country: List<String>? = null
        var albumId: String? = null
        var albumType: String? = null
        var albumName: String? = null

        var fileTimestamp: Long? = null

        var rawCoverList: List<JSONObject>? = null
        while (reader.hasNext()) {
            // selectName returns the key's position in options, or -1 for an unlisted key. For an
            // unknown key, both the name and the whole value are skipped so that the reader lands
            // on the next key. A repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for count fails here with unexpectedNull; an absent count
                // is caught later by missingProperty.
                0 -> {
                    count = countAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "count", FIELD_COUNT, reader
                    )
                }
                1 -> {
                    backgroundImage = nullableStringAdapter.fromJson(reader)
                }
                2 -> {
                    posterImage = nullableStringAdapter.fromJson(reader)
                }
                // Bit 3 is cleared even when the value is JSON null, so a null genres reaches the
                // object as null instead of the emptyList default. The same holds for branches 4
                // to 6.
                3 -> {
                    genres = stringListAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    mediaFilterType = integerListAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }
                5 -> {
                    releaseYear = stringListAdapter.fromJson(reader)
                    mask = mask and 32.inv()
                }
                6 -> {
                    country = stringListAdapter.fromJson(reader)
                    mask = mask and 64.inv()
                }
                7 -> {
                    albumId = nonNullStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "albumId", FIELD_ALBUM_ID, reader
                    )
                }
                8 -> {
                    albumType = nonNullStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "albumType", FIELD_ALBUM_TYPE, reader
                    )
                }
                9 -> {
                    albumName = nonNullStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "albumName", FIELD_ALBUM_NAME, reader
                    )
                }

                // fileTimestamp, like the two image fields, has no default and no mask bit, so
                // when it is absent null is passed.
                10 -> {
                    fileTimestamp = longAdapter.fromJson(reader)
                }
                11 -> {
                    rawCoverList = rawCoverListAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "rawCoverList", FIELD_COVER_LIST, reader
                    )
                }
            }
        }
        reader.endObject()
        // 8+16+32+64 is 120, and -1 with those bits cleared is -121. This branch therefore runs
        // only when all four filter lists appeared. Example: a body with only genres among them
        // leaves the mask at -9, so the defaults constructor fills the other three with
        // emptyList().
        return if (mask == -121) {
            GetAlbumsResponse(
                count = count ?: throw Util.missingProperty(
                    "count", FIELD_COUNT, reader
                ),
                backgroundImage = backgroundImage,
                posterImage = posterImage,
                genres = genres,
                mediaFilterType = mediaFilterType,
                releaseYear = releaseYear,
                country = country,
                albumId = albumId ?: throw Util.missingProperty(
                    "albumId", FIELD_ALBUM_ID, reader
                ),
                albumType = albumType ?: throw Util.missingProperty(
                    "albumType", FIELD_ALBUM_TYPE, reader
                ),
                albumName = albumName ?: throw Util.missingProperty(
                    "albumName", FIELD_ALBUM_NAME, reader
                ),
                fileTimestamp = fileTimestamp,
                rawCoverList = rawCoverList ?: throw Util.missingProperty(
                    "rawCoverList", FIELD_COVER_LIST, reader
                )
            )
        } else {
            // Properties left out of the JSON fall back to the defaults constructor
            val constructor = this.constructorRef ?: GetAlbumsResponse::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,

                List::class.java,
                List::class.java,
                List::class.java,
                List::class.java,
                String::class.java,
                String::class.java,
                String::class.java,

                Long::class.javaObjectType,
                List::class.java,

                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // Required values are checked in argument order, so the first one missing among count,
            // albumId, albumType, albumName and rawCoverList is the one reported. The mask and a
            // null marker fill the synthetic constructor's last two slots.
            constructor.newInstance(
                count ?: throw Util.missingProperty(
                    "count", FIELD_COUNT, reader
                ),
                backgroundImage,
                posterImage,
                genres,
                mediaFilterType,
                releaseYear,
                country,
                albumId ?: throw Util.missingProperty(
                    "albumId", FIELD_ALBUM_ID, reader
                ),
                albumType ?: throw Util.missingProperty(
                    "albumType", FIELD_ALBUM_TYPE, reader
                ),
                albumName ?: throw Util.missingProperty(
                    "albumName", FIELD_ALBUM_NAME, reader
                ),

                fileTimestamp,

                rawCoverList ?: throw Util.missingProperty(
                    "rawCoverList", FIELD_COVER_LIST, reader
                ), mask, null
            )
        }
    }

    /**
     * Writes the twelve constructor properties in options order. coverList is not written, so the
     * output carries the raw cover objects.
     */
    override fun toJson(writer: JsonWriter, value_: GetAlbumsResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name(FIELD_COUNT)
        countAdapter.toJson(writer, value_.count)

        writer.name(FIELD_BACKGROUND_IMAGE)
        nullableStringAdapter.toJson(writer, value_.backgroundImage)

        writer.name(FIELD_POSTER_IMAGE)
        nullableStringAdapter.toJson(writer, value_.posterImage)

        writer.name(FIELD_GENRES)
        stringListAdapter.toJson(writer, value_.genres)

        writer.name(FIELD_MEDIA_FILTER_TYPE)
        integerListAdapter.toJson(writer, value_.mediaFilterType)

        writer.name(FIELD_RELEASE_YEAR)
        stringListAdapter.toJson(writer, value_.releaseYear)

        writer.name(FIELD_COUNTRY)
        stringListAdapter.toJson(writer, value_.country)

        writer.name(FIELD_ALBUM_ID)
        nonNullStringAdapter.toJson(writer, value_.albumId)

        writer.name(FIELD_ALBUM_TYPE)
        nonNullStringAdapter.toJson(writer, value_.albumType)

        writer.name(FIELD_ALBUM_NAME)
        nonNullStringAdapter.toJson(writer, value_.albumName)

        writer.name(FIELD_FILE_TIMESTAMP)
        longAdapter.toJson(writer, value_.fileTimestamp)

        writer.name(FIELD_COVER_LIST)
        rawCoverListAdapter.toJson(writer, value_.rawCoverList)

        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(GetAlbumsResponse)"
    }
}
