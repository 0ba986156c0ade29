/*
 * Converts DownloadSource.VideoInfo to and from a JSON object with nine keys, using Moshi, and
 * nests a File and an EmbyDownloadInfo through their own adapters. path and media_type are
 * required. filmly_file and emby_media_source are nullable and are read without touching the mask.
 * The five TMDB and numbering keys, at options indices 4 to 8, clear mask bits when read. fromJson
 * builds the value with the plain constructor when all five of those were seen, and otherwise with
 * the cached reflective defaults constructor. toJson writes the nine keys back in options order.
 */
package com.netease.briritec.source

import com.netease.briritec.model.File
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DownloadSource_VideoInfoJsonAdapter(moshi: Moshi) :
    JsonAdapter<DownloadSource.VideoInfo>() {
    /**
     * The embyDownloadInfo field is read and written under emby_media_source in both fromJson and
     * toJson, so the output reads back into the same field.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "path",
        "filmly_file",
        "emby_media_source",
        "media_type",
        "movie_tmdb_id",
        "series_tmdb_id",
        "season_tmdb_id",
        "season_number",
        "episode_number",
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "path",
    )

    /**
     * This nested adapter is nullable: an absent key or a JSON null both leave filmlyFile null.
     */
    private val nullableFileAdapter: JsonAdapter<File?> = moshi.adapter(
        File::class.java,
        emptySet(),
        "filmlyFile"
    )

    private val nullableEmbyDownloadInfoAdapter: JsonAdapter<DownloadSource.EmbyDownloadInfo?> =
        moshi.adapter(
            DownloadSource.EmbyDownloadInfo::class.java,
            emptySet(),
            "embyDownloadInfo",
        )

    /**
     * The primitive int adapter is used for media_type, which must be given as a number.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType!!,
        emptySet(),
        "mediaType",
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "movieTmdbId",
    )

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "seasonNumber",
    )

    /**
     * Caches the defaults constructor after its first lookup. The field is volatile, and a
     * concurrent duplicate lookup only repeats work.
     */
    @Volatile
    private var constructor: Constructor<DownloadSource.VideoInfo>? = null

    override fun fromJson(reader: JsonReader): DownloadSource.VideoInfo {
        var path: String? = null
        var filmlyFile: File? = null
        var embyDownloadInfo: DownloadSource.EmbyDownloadInfo? = null
        var mediaType: Int? = null
        var movieTmdbId: String? = null
        var seriesTmdbId: String? = null
        var seasonTmdbId: String? = null
        var seasonNumber: Int? = null
        var episodeNumber: Int? = null
        // Bits 4 to 8 belong to the five optional keys. Bits 0 to 3 stay set, because path,
        // filmly_file, emby_media_source and media_type never clear theirs.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    path = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "path", "path", reader
                    )
                }

                1 -> {
                    // No mask bit is cleared here, so an absent key and a JSON null both leave the
                    // local null.
                    filmlyFile = nullableFileAdapter.fromJson(reader)
                }

                2 -> {
                    embyDownloadInfo = nullableEmbyDownloadInfoAdapter.fromJson(reader)
                }

                3 -> {
                    mediaType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "mediaType",
                        "media_type",
                        reader,
                    )
                }

                4 -> {
                    // A JSON null still clears bit 4, so the constructor receives null for
                    // movieTmdbId instead of its default. The four branches below follow the same
                    // rule.
                    movieTmdbId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }

                5 -> {
                    seriesTmdbId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffdf.toInt()
                }

                6 -> {
                    seasonTmdbId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffbf.toInt()
                }

                7 -> {
                    seasonNumber = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xffffff7f.toInt()
                }

                8 -> {
                    episodeNumber = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xfffffeff.toInt()
                }
            }
        }
        // The required values are checked only after the whole object has been consumed.
        // missingProperty reports a key that never appeared.
        reader.endObject()
        // Every defaulted parameter was read: use the primary constructor, else the defaults constructor
        return if (mask == 0xfffffe0f.toInt()) {
            // 0xfffffe0f means bits 4 to 8 are all clear, so every optional key was present.
            // Example: omitting episode_number leaves bit 8 set, giving 0xffffff0f, and the
            // defaults path runs. That constructor takes the nine field types, the int mask and
            // the DefaultConstructorMarker, and the marker is passed as null.
            DownloadSource.VideoInfo(
                path = path ?: throw Util.missingProperty("path", "path", reader),
                filmlyFile = filmlyFile,
                embyDownloadInfo = embyDownloadInfo,
                mediaType = mediaType ?: throw Util.missingProperty("mediaType", "media_type", reader),
                movieTmdbId = movieTmdbId,
                seriesTmdbId = seriesTmdbId,
                seasonTmdbId = seasonTmdbId,
                seasonNumber = seasonNumber,
                episodeNumber = episodeNumber,
            )
        } else {
            (constructor ?: (DownloadSource.VideoInfo::class.java.getDeclaredConstructor(
                String::class.java,
                File::class.java,
                DownloadSource.EmbyDownloadInfo::class.java,
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructor = it })).newInstance(
                path ?: throw Util.missingProperty("path", "path", reader),
                filmlyFile,
                embyDownloadInfo,
                mediaType ?: throw Util.missingProperty("mediaType", "media_type", reader),
                movieTmdbId,
                seriesTmdbId,
                seasonTmdbId,
                seasonNumber,
                episodeNumber,
                mask,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: DownloadSource.VideoInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Both nested values are written through their own adapters. With serializeNulls off, a
        // null nested value and its key are left out of the output.
        writer.name("path")
        stringAdapter.toJson(writer, value_.path)
        writer.name("filmly_file")
        nullableFileAdapter.toJson(writer, value_.filmlyFile)
        writer.name("emby_media_source")
        nullableEmbyDownloadInfoAdapter.toJson(writer, value_.embyDownloadInfo)
        writer.name("media_type")
        intAdapter.toJson(writer, value_.mediaType)
        writer.name("movie_tmdb_id")
        nullableStringAdapter.toJson(writer, value_.movieTmdbId)
        writer.name("series_tmdb_id")
        nullableStringAdapter.toJson(writer, value_.seriesTmdbId)
        writer.name("season_tmdb_id")
        nullableStringAdapter.toJson(writer, value_.seasonTmdbId)
        writer.name("season_number")
        nullableIntAdapter.toJson(writer, value_.seasonNumber)
        writer.name("episode_number")
        nullableIntAdapter.toJson(writer, value_.episodeNumber)
        writer.endObject()
    }

    override fun toString(): String {
        // 46 is the exact length of the result: 21 characters for the prefix, 24 for the class
        // name and 1 for the closing parenthesis.
        return buildString(46) {
            append("GeneratedJsonAdapter(").append("DownloadSource.VideoInfo")
            append(')')
        }
    }
}
