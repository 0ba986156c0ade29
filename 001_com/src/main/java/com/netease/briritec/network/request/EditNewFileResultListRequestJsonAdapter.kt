/*
 * Converts EditNewFileResultListRequest to and from JSON with Moshi. file and media_type are
 * required and may not be null, while the five id and number keys are optional and nullable.
 * fromJson records in a bitmask which optional keys appeared and then picks either the plain
 * constructor or the defaults-aware one. toJson writes all seven keys in declaration order and
 * hands file to the nested adapter.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EditNewFileResultListRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EditNewFileResultListRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("file", "media_type", "movie_tmdb_id", "series_tmdb_id", "season_tmdb_id", "season_number",
        "episode_number")

    /**
     * Nested file objects are parsed and written through the adapter Moshi supplies for
     * EditNewFileResultFileRequest.
     */
    private val fileAdapter: JsonAdapter<EditNewFileResultFileRequest> = moshi.adapter(EditNewFileResultFileRequest::class.java, kotlin.collections.emptySet(), "file")

    private val mediaTypeAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, kotlin.collections.emptySet(), "mediaType")

    /**
     * One nullable String adapter serves all three TMDB id keys, and seasonNumberAdapter serves
     * both season_number and episode_number.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, kotlin.collections.emptySet(), "movieTmdbId")

    private val seasonNumberAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, kotlin.collections.emptySet(), "seasonNumber")

    @Volatile
    private var constructorRef: Constructor<EditNewFileResultListRequest>? = null

    override fun fromJson(reader: JsonReader): EditNewFileResultListRequest {
        var file: EditNewFileResultFileRequest? = null
        var mediaType: Int? = null
        var movieTmdbId: String? = null
        var seriesTmdbId: String? = null
        var seasonTmdbId: String? = null
        var seasonNumber: Int? = null
        var episodeNumber: Int? = null
        // Bits 2 to 6 track movie_tmdb_id through episode_number, matching their parameter
        // positions. Bits 0 and 1 belong to file and mediaType, which have no defaults and are
        // never cleared.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // Error reports for this key name the property file_, not file.
                0 -> file = fileAdapter.fromJson(reader) ?: throw Util.unexpectedNull("file_", "file", reader)
                // A JSON null for media_type throws here, because mediaType is a non-null Int.
                1 -> mediaType = mediaTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mediaType", "media_type", reader)
                2 -> {
                    movieTmdbId = stringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    seriesTmdbId = stringAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    seasonTmdbId = stringAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }
                5 -> {
                    seasonNumber = seasonNumberAdapter.fromJson(reader)
                    mask = mask and 32.inv()
                }
                6 -> {
                    episodeNumber = seasonNumberAdapter.fromJson(reader)
                    mask = mask and 64.inv()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFF83 has every bit set except bits 2 to 6 (4+8+16+32+64 = 124 = 0x7C). So it
        // matches only when all five optional keys appeared, even if some of them held null.
        if (mask == 0xFFFFFF83.toInt()) {
            return EditNewFileResultListRequest(file = file ?: throw Util.missingProperty("file_", "file", reader), mediaType = mediaType ?: throw Util.missingProperty("mediaType",
                    "media_type", reader), movieTmdbId = movieTmdbId, seriesTmdbId = seriesTmdbId, seasonTmdbId = seasonTmdbId, seasonNumber = seasonNumber,
                    episodeNumber = episodeNumber)
        } else {
            // If any optional key is absent, Kotlin's synthetic constructor is needed; it takes
            // the seven values, the mask as an int and a marker. For JSON with only file,
            // media_type and movie_tmdb_id, the mask is 0xFFFFFFFB, so the four unset parameters
            // take their null defaults. The lookup is cached in constructorRef.
            val localConstructor: Constructor<EditNewFileResultListRequest>? = this.constructorRef
                    ?: EditNewFileResultListRequest::class.java.getDeclaredConstructor(EditNewFileResultFileRequest::class.java, Integer.TYPE,
                    String::class.java, String::class.java, String::class.java, java.lang.Integer::class.java, java.lang.Integer::class.java, Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The required keys are still checked here, so a missing file or media_type throws
            // missingProperty before the reflective call.
            return localConstructor!!.newInstance(file ?: throw Util.missingProperty("file_", "file", reader), mediaType ?: throw
                    Util.missingProperty("mediaType", "media_type", reader), movieTmdbId, seriesTmdbId, seasonTmdbId, seasonNumber, episodeNumber,
                    mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: EditNewFileResultListRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("file")
        fileAdapter.toJson(writer, value.file)
        writer.name("media_type")
        mediaTypeAdapter.toJson(writer, value.mediaType)
        writer.name("movie_tmdb_id")
        stringAdapter.toJson(writer, value.movieTmdbId)
        writer.name("series_tmdb_id")
        stringAdapter.toJson(writer, value.seriesTmdbId)
        writer.name("season_tmdb_id")
        stringAdapter.toJson(writer, value.seasonTmdbId)
        writer.name("season_number")
        seasonNumberAdapter.toJson(writer, value.seasonNumber)
        writer.name("episode_number")
        seasonNumberAdapter.toJson(writer, value.episodeNumber)
        writer.endObject()
    }

    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("EditNewFileResultListRequest").append(')')
    }
}
