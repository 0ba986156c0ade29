/*
 * Converts WatchRecord to and from JSON with Moshi, mapping each property to its snake_case key.
 * fromJson reads keys in any order into locals and tracks in a bitmask which defaulted properties
 * were present. If the required fileId, mediaType or mediaId is null or absent, it throws. When
 * every defaulted key appeared, it calls the primary constructor. Otherwise it calls Kotlin's
 * synthetic defaults constructor, looked up by reflection and cached, so absent keys take the
 * class defaults. toJson writes all thirteen keys in a fixed order.
 */
package com.netease.briritec.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WatchRecordJsonAdapter(moshi: Moshi) : JsonAdapter<WatchRecord>() {
    /**
     * The position of each name is the index selectName returns, and it must match the branches of
     * the when in fromJson. A new key means a new entry here plus a new branch there.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "file_id",
        "media_type",
        "tmdb_id",
        "collection_id",
        "media_id",
        "season_index",
        "episode_index",
        "watched_duration",
        "total_duration",
        "player_title",
        "session_title",
        "session_subtitle",
        "watched_timestamp",
    )

    /**
     * Four adapters cover all thirteen properties by type. For example, this one serves both
     * fileId and mediaId, and intAdapter serves mediaType, seasonIndex and episodeIndex.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "fileId")
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "mediaType")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "tmdbId")
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "watchedDuration")

    @Volatile
    private var constructorRef: Constructor<WatchRecord>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(WatchRecord)"
    }

    override fun fromJson(reader: JsonReader): WatchRecord {
        var fileId: String? = null
        var mediaType: Int? = null
        var tmdbId: String? = null
        var collectionId: String? = null
        var mediaId: String? = null
        // These zeros are only placeholders. When a key is absent, its mask bit stays set and the
        // synthetic constructor evaluates the class default instead, for example now() for
        // watchedTimestamp.
        var seasonIndex = 0
        var episodeIndex = 0
        var watchedDuration = 0L
        var totalDuration = 0L
        var playerTitle: String? = null
        var sessionTitle: String? = null
        var sessionSubtitle: String? = null
        var watchedTimestamp = 0L
        // Bit n stands for constructor parameter n. All bits start set, and reading a defaulted
        // key clears its bit. Bits 0, 1 and 4 (fileId, mediaType, mediaId) are never cleared,
        // because those parameters have no default.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key overwrites the earlier value. An explicit JSON null for a
                // required key throws here, while an absent required key is caught only after the
                // loop.
                0 -> fileId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileId", "file_id", reader)
                1 -> mediaType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mediaType", "media_type", reader)
                2 -> {
                    tmdbId = nullableStringAdapter.fromJson(reader)
                    // A JSON null still clears the bit, so an explicit null is kept as given
                    // rather than handed to the default.
                    mask = mask and 0x00000004.inv()
                }
                3 -> {
                    collectionId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000008.inv()
                }
                4 -> mediaId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mediaId", "media_id", reader)
                5 -> {
                    seasonIndex = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("seasonIndex", "season_index", reader)
                    mask = mask and 0x00000020.inv()
                }
                6 -> {
                    episodeIndex = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("episodeIndex", "episode_index", reader)
                    mask = mask and 0x00000040.inv()
                }
                7 -> {
                    watchedDuration = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("watchedDuration", "watched_duration", reader)
                    mask = mask and 0x00000080.inv()
                }
                8 -> {
                    totalDuration = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalDuration", "total_duration", reader)
                    mask = mask and 0x00000100.inv()
                }
                9 -> {
                    playerTitle = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000200.inv()
                }
                10 -> {
                    sessionTitle = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000400.inv()
                }
                11 -> {
                    sessionSubtitle = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000800.inv()
                }
                12 -> {
                    watchedTimestamp = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("watchedTimestamp", "watched_timestamp", reader)
                    mask = mask and 0x00001000.inv()
                }
                -1 -> {
                    // selectName returns -1 without consuming an unknown name. Skipping both the
                    // name and its value lets unrecognised fields pass without error.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // 所有带默认值的字段都已读到时，直接调用主构造函数
        if (mask == -8173) {
            return WatchRecord(
                fileId = fileId ?: throw Util.missingProperty("fileId", "file_id", reader),
                mediaType = mediaType ?: throw Util.missingProperty("mediaType", "media_type", reader),
                tmdbId = tmdbId,
                collectionId = collectionId,
                mediaId = mediaId ?: throw Util.missingProperty("mediaId", "media_id", reader),
                seasonIndex = seasonIndex,
                episodeIndex = episodeIndex,
                watchedDuration = watchedDuration,
                totalDuration = totalDuration,
                playerTitle = playerTitle,
                sessionTitle = sessionTitle,
                sessionSubtitle = sessionSubtitle,
                watchedTimestamp = watchedTimestamp,
            )
        }

        // The synthetic constructor takes the thirteen parameters plus an Int mask and a
        // DefaultConstructorMarker, and it evaluates the default for each parameter whose bit is
        // set. For example, if only watched_timestamp is absent, bit 12 stays set, the mask is
        // -8173 + 4096 = -4077, and watchedTimestamp becomes now() rather than 0.
        val localConstructor = constructorRef ?: WatchRecord::class.java.getDeclaredConstructor(
            String::class.java,
            Int::class.javaPrimitiveType!!,
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType!!,
            Int::class.javaPrimitiveType!!,
            Long::class.javaPrimitiveType!!,
            Long::class.javaPrimitiveType!!,
            String::class.java,
            String::class.java,
            String::class.java,
            Long::class.javaPrimitiveType!!,
            Int::class.javaPrimitiveType!!,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { constructorRef = it }

        // The required properties are checked again here, because the mask cannot supply defaults
        // for them. The trailing null fills the marker parameter.
        return localConstructor.newInstance(
            fileId ?: throw Util.missingProperty("fileId", "file_id", reader),
            mediaType ?: throw Util.missingProperty("mediaType", "media_type", reader),
            tmdbId,
            collectionId,
            mediaId ?: throw Util.missingProperty("mediaId", "media_id", reader),
            seasonIndex,
            episodeIndex,
            watchedDuration,
            totalDuration,
            playerTitle,
            sessionTitle,
            sessionSubtitle,
            watchedTimestamp,
            mask,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value: WatchRecord?) {
        if (value == null) {
            // The adapter refuses null instead of writing JSON null; a caller that needs nullable
            // support wraps it with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Keys are written in the same order as options, nullable ones included. Whether a null
        // actually appears in the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("file_id")
        stringAdapter.toJson(writer, value.fileId)
        writer.name("media_type")
        intAdapter.toJson(writer, value.mediaType)
        writer.name("tmdb_id")
        nullableStringAdapter.toJson(writer, value.tmdbId)
        writer.name("collection_id")
        nullableStringAdapter.toJson(writer, value.collectionId)
        writer.name("media_id")
        stringAdapter.toJson(writer, value.mediaId)
        writer.name("season_index")
        intAdapter.toJson(writer, value.seasonIndex)
        writer.name("episode_index")
        intAdapter.toJson(writer, value.episodeIndex)
        writer.name("watched_duration")
        longAdapter.toJson(writer, value.watchedDuration)
        writer.name("total_duration")
        longAdapter.toJson(writer, value.totalDuration)
        writer.name("player_title")
        nullableStringAdapter.toJson(writer, value.playerTitle)
        writer.name("session_title")
        nullableStringAdapter.toJson(writer, value.sessionTitle)
        writer.name("session_subtitle")
        nullableStringAdapter.toJson(writer, value.sessionSubtitle)
        writer.name("watched_timestamp")
        longAdapter.toJson(writer, value.watchedTimestamp)
        writer.endObject()
    }
}
