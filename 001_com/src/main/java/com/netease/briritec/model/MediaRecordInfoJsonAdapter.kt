/*
 * Converts MediaRecordInfo to and from JSON by hand-rolled field matching instead of reflection.
 * fromJson reads each known name into a local, skips unknown names, and records in a bit mask
 * which of the five defaulted properties were present. If all five arrived, it calls the primary
 * constructor directly. Otherwise it uses Kotlin's synthetic default-arguments constructor, found
 * once by reflection and cached, so absent properties take their declared defaults. toJson writes
 * every property in the same order that the options table lists them.
 */
package com.netease.briritec.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MediaRecordInfoJsonAdapter(moshi: Moshi) : JsonAdapter<MediaRecordInfo>() {
    /**
     * The position of each name here is the index that selectName returns, and the branches in
     * fromJson depend on this exact order, 0 to 11.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "poster_image",
        "media_type",
        "tmdb_id",
        "collection_id",
        "media_id",
        "last_played",
        "player_title",
        "session_title",
        "session_subtitle",
        "files",
        "update_time"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "posterImage")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "mediaType")

    private val nullableLastPlayedAdapter: JsonAdapter<LastPlayed?> = moshi.adapter(
        LastPlayed::class.java,
        emptySet(),
        "lastPlayed"
    )

    private val listOfFileAdapter: JsonAdapter<List<File>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, File::class.java),
        emptySet(),
        "files"
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "updateTime")

    /**
     * Cached after the first reflective lookup. Concurrent callers may each perform the lookup,
     * but they all store an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<MediaRecordInfo>? = null

    /**
     * The capacity of 37 equals the length of the finished string.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("MediaRecordInfo").append(')')
    }

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): MediaRecordInfo {
        var updateTime = 0.toLong()
        var id: String? = null
        var mediaType: Int? = null
        var posterImage: String? = null
        var tmdbId: String? = null
        var collectionId: String? = null
        var mediaId: String? = null
        var lastPlayed: LastPlayed? = null
        var playerTitle: String? = null
        var sessionTitle: String? = null
        var sessionSubtitle: String? = null
        var files: List<File>? = null
        // Starts with all bits set. Bits 7 to 11 match the parameter positions of the five
        // defaulted properties, playerTitle through updateTime, and each is cleared when its name
        // is read.
        var mask0 = -1
        reader.beginObject()
        result@ while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown names are dropped together with their values, so extra server fields
                    // do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for a required string fails here at once; a name that
                    // never appears is caught after endObject instead.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> posterImage = nullableStringAdapter.fromJson(reader)
                2 -> mediaType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "mediaType",
                    "media_type",
                    reader
                )
                3 -> tmdbId = nullableStringAdapter.fromJson(reader)
                4 -> collectionId = nullableStringAdapter.fromJson(reader)
                5 -> mediaId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "mediaId",
                    "media_id",
                    reader
                )
                6 -> lastPlayed = nullableLastPlayedAdapter.fromJson(reader)
                // The bit is cleared even when the value read is null, because an explicit null
                // counts as supplied and overrides the default of null.
                7 -> {
                    playerTitle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    sessionTitle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    sessionSubtitle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200.inv()
                }
                10 -> {
                    // Although files has a default, an explicit null is rejected rather than
                    // replaced by the empty list.
                    files = listOfFileAdapter.fromJson(reader) ?: throw Util.unexpectedNull("files", "files", reader)
                    mask0 = mask0 and 0x400.inv()
                }
                11 -> {
                    updateTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "updateTime",
                        "update_time",
                        reader
                    )
                    mask0 = mask0 and 0x800.inv()
                }
                else -> continue@result
            }
        }
        reader.endObject()
        // 0xF80 is bits 7 to 11, and -1 with those bits cleared is -3969, so this matches only
        // when all five defaulted names were read. For example, if files was absent, mask0 is
        // -3969 + 0x400 = -2945 and the reflective path below runs. On this path files is non-null
        // because its bit is cleared only after a non-null read.
        if (mask0 == -3969) {
            return MediaRecordInfo(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                posterImage = posterImage,
                mediaType = mediaType ?: throw Util.missingProperty("mediaType", "media_type", reader),
                tmdbId = tmdbId,
                collectionId = collectionId,
                mediaId = mediaId ?: throw Util.missingProperty("mediaId", "media_id", reader),
                lastPlayed = lastPlayed,
                playerTitle = playerTitle,
                sessionTitle = sessionTitle,
                sessionSubtitle = sessionSubtitle,
                files = files!!,
                updateTime = updateTime
            )
        }
        // The synthetic constructor takes the twelve properties, then the Int mask, then a marker
        // that is passed as null.
        var localConstructor = constructorRef
        if (localConstructor == null) {
            localConstructor = MediaRecordInfo::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                LastPlayed::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                List::class.java,
                Long::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            constructorRef = localConstructor
        }
        // Each bit still set in mask0 makes the constructor ignore the passed argument and use the
        // declared default. This is why the placeholder locals, a null files or the 0 updateTime,
        // never reach the object when those names were absent.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            posterImage,
            mediaType ?: throw Util.missingProperty("mediaType", "media_type", reader),
            tmdbId,
            collectionId,
            mediaId ?: throw Util.missingProperty("mediaId", "media_id", reader),
            lastPlayed,
            playerTitle,
            sessionTitle,
            sessionSubtitle,
            files,
            updateTime,
            mask0,
            null
        )
    }

    /**
     * A null value is rejected instead of written as JSON null; the message points callers to
     * nullSafe.
     */
    override fun toJson(writer: JsonWriter, value: MediaRecordInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every property is emitted in the same order that the options table lists them, including
        // the nullable and defaulted ones.
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("poster_image")
        nullableStringAdapter.toJson(writer, value.posterImage)
        writer.name("media_type")
        intAdapter.toJson(writer, value.mediaType)
        writer.name("tmdb_id")
        nullableStringAdapter.toJson(writer, value.tmdbId)
        writer.name("collection_id")
        nullableStringAdapter.toJson(writer, value.collectionId)
        writer.name("media_id")
        stringAdapter.toJson(writer, value.mediaId)
        writer.name("last_played")
        nullableLastPlayedAdapter.toJson(writer, value.lastPlayed)
        writer.name("player_title")
        nullableStringAdapter.toJson(writer, value.playerTitle)
        writer.name("session_title")
        nullableStringAdapter.toJson(writer, value.sessionTitle)
        writer.name("session_subtitle")
        nullableStringAdapter.toJson(writer, value.sessionSubtitle)
        writer.name("files")
        listOfFileAdapter.toJson(writer, value.files)
        writer.name("update_time")
        longAdapter.toJson(writer, value.updateTime)
        writer.endObject()
    }
}
