/*
 * Converts EditRequest to and from JSON, with the required keys file_id and media_type and five
 * optional keys that default to null. fromJson tracks in a bit mask which optional keys appeared.
 * When all five were seen, it calls the public constructor. Otherwise it finds the constructor
 * that takes the mask and a marker by reflection, caches it in constructorRef and lets it fill in
 * the defaults. The String? and Int? adapters are each shared by several keys of the same type.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EditRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EditRequest>() {
    @Volatile
    private var constructorRef: Constructor<EditRequest>? = null

    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "file_id", "media_type", "movie_tmdb_id", "series_tmdb_id",
            "season_tmdb_id", "season_number", "episode_number"
        )

    private val fileIdAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "fileId"
    )

    /**
     * Uses the primitive int type, since mediaType is a non-null Int with no default.
     */
    private val mediaTypeAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType!!,
        emptySet(),
        "mediaType"
    )

    private val movieTmdbIdAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "movieTmdbId"
    )

    private val seasonNumberAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(), "seasonNumber"
    )

    override fun fromJson(reader: JsonReader): EditRequest {
        // All bits start set, meaning every parameter counts as missing. Each optional key that is
        // found clears its bit, numbered by its constructor position from 2 to 6.
        var mask0 = -1
        var fileId: String? = null
        var mediaType: Int? = null
        var movieTmdbId: String? = null
        var seriesTmdbId: String? = null
        var seasonTmdbId: String? = null
        var seasonNumber: Int? = null
        var episodeNumber: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // A JSON null for file_id fails at once, while an absent key is only caught when
                // the object is built.
                0 -> fileId = fileIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "fileId",
                    "file_id",
                    reader
                )

                1 -> mediaType = mediaTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "mediaType",
                    "media_type",
                    reader
                )

                2 -> {
                    movieTmdbId = movieTmdbIdAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    // seriesTmdbId reuses the String? adapter of movie_tmdb_id; only the mask bit
                    // differs from key to key.
                    seriesTmdbId = movieTmdbIdAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    seasonTmdbId = movieTmdbIdAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> {
                    seasonNumber = seasonNumberAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }
                6 -> {
                    episodeNumber = seasonNumberAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 6).inv()
                }
            }
        }
        reader.endObject()
        // Every property with a default value was present in the JSON
        if (mask0 == -125) {
            return EditRequest(
                fileId = fileId ?: throw Util.missingProperty("fileId", "file_id", reader),
                mediaType = mediaType ?: throw Util.missingProperty("mediaType", "media_type", reader),
                movieTmdbId = movieTmdbId,
                seriesTmdbId = seriesTmdbId,
                seasonTmdbId = seasonTmdbId,
                seasonNumber = seasonNumber,
                episodeNumber = episodeNumber
            )
        }
        // Otherwise use the synthetic constructor so missing properties take their defaults
        val localConstructor: Constructor<EditRequest> = this.constructorRef
            ?: EditRequest::class.java.getDeclaredConstructor(
                String::class.java,
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Each bit that is still set makes the constructor use that parameter's default. fileId
        // and mediaType are checked for absence first, and the trailing null fills the marker
        // parameter.
        return localConstructor.newInstance(
            fileId ?: throw Util.missingProperty("fileId", "file_id", reader),
            mediaType ?: throw Util.missingProperty("mediaType", "media_type", reader),
            movieTmdbId,
            seriesTmdbId,
            seasonTmdbId,
            seasonNumber,
            episodeNumber,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: EditRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("file_id")
        fileIdAdapter.toJson(writer, value_.fileId)
        writer.name("media_type")
        // Integer.valueOf boxes the Int for the adapter's value parameter.
        mediaTypeAdapter.toJson(writer, Integer.valueOf(value_.mediaType))
        writer.name("movie_tmdb_id")
        movieTmdbIdAdapter.toJson(writer, value_.movieTmdbId)
        writer.name("series_tmdb_id")
        movieTmdbIdAdapter.toJson(writer, value_.seriesTmdbId)
        writer.name("season_tmdb_id")
        movieTmdbIdAdapter.toJson(writer, value_.seasonTmdbId)
        writer.name("season_number")
        seasonNumberAdapter.toJson(writer, value_.seasonNumber)
        writer.name("episode_number")
        seasonNumberAdapter.toJson(writer, value_.episodeNumber)
        writer.endObject()
    }

    /**
     * Capacity 33 matches the result length: 21 prefix characters, 11 of the type name and the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(")
        append("EditRequest")
        append(')')
    }
}
