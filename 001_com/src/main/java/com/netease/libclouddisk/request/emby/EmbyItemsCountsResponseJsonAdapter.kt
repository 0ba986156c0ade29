/*
 * Converts between JSON objects holding fourteen integer count keys and EmbyItemsCountsResponse
 * using Moshi's streaming reader and writer. fromJson matches each key against a fixed name table,
 * reads its value through one shared Int adapter, and clears one bit in a mask for each key it
 * finds. The mask then decides between calling the primary constructor directly and calling, by
 * reflection, the constructor that fills in default values. toJson writes every field back under
 * the same capitalised names. The reflective constructor is looked up once and kept in a field
 * that all later calls share.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EmbyItemsCountsResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EmbyItemsCountsResponse>() {
    /**
     * Index order here is the contract with the when branches and the mask in fromJson. The name
     * at index n sets count variable n and clears the bit worth 2^n, so reordering or inserting a
     * name shifts all three together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("MovieCount", "SeriesCount", "EpisodeCount", "GameCount", "ArtistCount",
        "ProgramCount", "GameSystemCount", "TrailerCount", "SongCount", "AlbumCount", "MusicVideoCount", "BoxSetCount",
        "BookCount", "ItemCount")

    /**
     * One primitive int adapter serves all fourteen fields, both when reading and when writing.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "movieCount")

    @Volatile
    private var constructor: Constructor<EmbyItemsCountsResponse>? = null

    override fun fromJson(reader: JsonReader): EmbyItemsCountsResponse {
        var movieCount = 0
        var seriesCount = 0
        var episodeCount = 0
        var gameCount = 0
        var artistCount = 0
        var programCount = 0
        var gameSystemCount = 0
        var trailerCount = 0
        var songCount = 0
        var albumCount = 0
        var musicVideoCount = 0
        var boxSetCount = 0
        var bookCount = 0
        var itemCount = 0
        // All 32 bits start set, and each key that is read clears its own bit. After parsing, any
        // set bit among the low fourteen marks a key that was absent from the JSON.
        var mask0 = 0.inv()

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a key not in the table. The
            // name and value of an unknown key are skipped, so extra keys never fail the parse. A
            // key seen twice overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null for any count throws instead of leaving the zero placeholder,
                    // because the target parameter is a non-null Int.
                    movieCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("movieCount", "MovieCount", reader)
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    seriesCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("seriesCount", "SeriesCount", reader)
                    mask0 = mask0 and 2.inv()
                }

                2 -> {
                    episodeCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("episodeCount", "EpisodeCount", reader)
                    mask0 = mask0 and 4.inv()
                }

                3 -> {
                    gameCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gameCount", "GameCount", reader)
                    mask0 = mask0 and 8.inv()
                }

                4 -> {
                    artistCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("artistCount", "ArtistCount", reader)
                    mask0 = mask0 and 16.inv()
                }

                5 -> {
                    programCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("programCount", "ProgramCount", reader)
                    mask0 = mask0 and 32.inv()
                }

                6 -> {
                    gameSystemCount =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gameSystemCount", "GameSystemCount", reader)
                    mask0 = mask0 and 64.inv()
                }

                7 -> {
                    trailerCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("trailerCount", "TrailerCount", reader)
                    mask0 = mask0 and 128.inv()
                }

                8 -> {
                    songCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("songCount", "SongCount", reader)
                    mask0 = mask0 and 256.inv()
                }

                9 -> {
                    albumCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("albumCount", "AlbumCount", reader)
                    mask0 = mask0 and 512.inv()
                }

                10 -> {
                    musicVideoCount =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("musicVideoCount", "MusicVideoCount", reader)
                    mask0 = mask0 and 1024.inv()
                }

                11 -> {
                    boxSetCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("boxSetCount", "BoxSetCount", reader)
                    mask0 = mask0 and 2048.inv()
                }

                12 -> {
                    bookCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bookCount", "BookCount", reader)
                    mask0 = mask0 and 4096.inv()
                }

                13 -> {
                    itemCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("itemCount", "ItemCount", reader)
                    mask0 = mask0 and 8192.inv()
                }
            }
        }
        reader.endObject()

        // -16384 has every bit set except the low fourteen (2^14 = 16384). That happens only when
        // all fourteen keys were present, so the plain constructor can take every value as read.
        return if (mask0 == -16384) {
            EmbyItemsCountsResponse(
                //@formatter:off
                movieCount        = movieCount,
                seriesCount       = seriesCount,
                episodeCount      = episodeCount,
                gameCount         = gameCount,
                artistCount       = artistCount,
                programCount      = programCount,
                gameSystemCount   = gameSystemCount,
                trailerCount      = trailerCount,
                songCount         = songCount,
                albumCount        = albumCount,
                musicVideoCount   = musicVideoCount,
                boxSetCount       = boxSetCount,
                bookCount         = bookCount,
                itemCount         = itemCount,
                //@formatter:on
            )
        } else {
            // Reached when at least one key was missing. For example, JSON without "BookCount"
            // leaves bit 12 (4096) set, so mask0 is -16384 + 4096 = -12288. The lookup asks for
            // fourteen ints, one more int for the mask and the marker type, which matches the
            // extra constructor Kotlin provides when parameters have default values.
            @Suppress("LocalVariableName")
            val _constructor = constructor ?: EmbyItemsCountsResponse::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructor = it }

            // The mask follows the fourteen counts, and null fills the marker slot. Kotlin uses
            // each set bit to substitute that parameter's declared default, so the zero
            // placeholder of a missing key is discarded.
            _constructor.newInstance(
                //@formatter:off
                movieCount,
                seriesCount,
                episodeCount,
                gameCount,
                artistCount,
                programCount,
                gameSystemCount,
                trailerCount,
                songCount,
                albumCount,
                musicVideoCount,
                boxSetCount,
                bookCount,
                itemCount,
                mask0,
                null
                //@formatter:on
            )
        }
    }

    /**
     * Writes all fourteen keys unconditionally, in the same order as options. A null value is
     * rejected with NullPointerException, so nullable writes must go through nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: EmbyItemsCountsResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("MovieCount")
        intAdapter.toJson(writer, value_.movieCount)
        writer.name("SeriesCount")
        intAdapter.toJson(writer, value_.seriesCount)
        writer.name("EpisodeCount")
        intAdapter.toJson(writer, value_.episodeCount)
        writer.name("GameCount")
        intAdapter.toJson(writer, value_.gameCount)
        writer.name("ArtistCount")
        intAdapter.toJson(writer, value_.artistCount)
        writer.name("ProgramCount")
        intAdapter.toJson(writer, value_.programCount)
        writer.name("GameSystemCount")
        intAdapter.toJson(writer, value_.gameSystemCount)
        writer.name("TrailerCount")
        intAdapter.toJson(writer, value_.trailerCount)
        writer.name("SongCount")
        intAdapter.toJson(writer, value_.songCount)
        writer.name("AlbumCount")
        intAdapter.toJson(writer, value_.albumCount)
        writer.name("MusicVideoCount")
        intAdapter.toJson(writer, value_.musicVideoCount)
        writer.name("BoxSetCount")
        intAdapter.toJson(writer, value_.boxSetCount)
        writer.name("BookCount")
        intAdapter.toJson(writer, value_.bookCount)
        writer.name("ItemCount")
        intAdapter.toJson(writer, value_.itemCount)
        writer.endObject()
    }

    /**
     * 45 is the exact length of "GeneratedJsonAdapter(EmbyItemsCountsResponse)", so the builder
     * never has to grow.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("EmbyItemsCountsResponse").append(')')
    }
}
