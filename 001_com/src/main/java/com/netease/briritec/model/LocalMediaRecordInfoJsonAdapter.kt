/*
 * Converts LocalMediaRecordInfo to and from JSON with snake_case keys, using Moshi. Reading walks
 * the object once: each key is matched through a fixed options table, its value goes into a local,
 * and every field that has a constructor default clears one bit in a mask. If the mask shows that
 * every defaulted field was present, the constructor is called directly. Otherwise a defaults
 * constructor is looked up by reflection, cached, and invoked with the mask so that it fills in
 * the absent fields. Writing emits all thirteen keys in the same order.
 */
package com.netease.briritec.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class LocalMediaRecordInfoJsonAdapter(moshi: Moshi) : JsonAdapter<LocalMediaRecordInfo>() {
  /**
   * The key order here fixes the indexes that selectName returns, so the when branches in fromJson
   * depend on it; inserting a key shifts every later case.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("file_id", "media_type",
      "tmdb_id", "collection_id", "media_id", "season_index", "episode_index", "watched_duration",
      "total_duration", "player_title", "session_title", "session_subtitle", "watched_timestamp")

  /**
   * Shared by the three non-null string fields; any null it returns is turned into an
   * unexpectedNull error by each read case.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "fileId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "mediaType")

  /**
   * Used for the four optional strings, whose JSON null is stored as it is.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "collectionId")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "watchedDuration")

  /**
   * Caches the reflective defaults constructor across calls. Volatile makes a stored lookup
   * visible to other threads, and a race on first use only repeats the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<LocalMediaRecordInfo>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("LocalMediaRecordInfo").append(')')
    }

  override fun fromJson(reader: JsonReader): LocalMediaRecordInfo {
    var fileId: String? = null
    var mediaType: Int? = null
    var tmdbId: String? = null
    var collectionId: String? = null
    var mediaId: String? = null
    // Defaulted primitives start at zero so that the direct path's !! casts cannot fail. On the
    // reflective path, a value passed for a field whose mask bit is still set is ignored in favour
    // of the constructor default.
    var seasonIndex: Int? = 0
    var episodeIndex: Int? = 0
    var watchedDuration: Long? = 0L
    var totalDuration: Long? = 0L
    var playerTitle: String? = null
    var sessionTitle: String? = null
    var sessionSubtitle: String? = null
    var watchedTimestamp: Long? = 0L

    // All bits start set, and bit n stands for constructor parameter n. Each defaulted field read
    // from JSON clears its bit; for example, tmdb_id clears bit 2 with 0xfffffffb.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Unrecognised keys return -1 and are skipped together with their values, so extra JSON
      // fields are tolerated.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // fileId, mediaType and mediaId own bits 0, 1 and 4 but never clear them, because they
          // have no defaults; their absence is caught after the loop by missingProperty.
          fileId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileId",
              "file_id", reader)
        }
        1 -> {
          // Note: This has a primitive type, and cannot read nulls.
          mediaType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mediaType",
              "media_type", reader)
        }
        2 -> {
          tmdbId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tmdbId",
              "tmdb_id", reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          // Optional strings accept JSON null and still clear their bit, so an explicit null
          // overrides the default.
          collectionId = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          mediaId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mediaId",
              "media_id", reader)
        }
        5 -> {
          seasonIndex = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("seasonIndex",
              "season_index", reader)
          mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
          episodeIndex = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("episodeIndex",
            "episode_index", reader)
          mask = mask and 0xffffffbf.toInt()
        }
        7 -> {
          // Note: This has a primitive type, and cannot read nulls.
          watchedDuration = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("watchedDuration", "watched_duration", reader)
          mask = mask and 0xffffff7f.toInt()
        }
        8 -> {
          // Note: This has a primitive type, and cannot read nulls.
          totalDuration = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalDuration", "total_duration", reader)
          mask = mask and 0xfffffeff.toInt()
        }
        9 -> {
          playerTitle = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffdff.toInt()
        }
        10 -> {
          sessionTitle = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffbff.toInt()
        }
        11 -> {
          sessionSubtitle = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffff7ff.toInt()
        }
        12 -> {
          // Note: This has a primitive type, and cannot read nulls.
          watchedTimestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("watchedTimestamp", "watched_timestamp", reader)
          mask = mask and 0xffffefff.toInt()
        }
      }
    }
    reader.endObject()
    // 0xffffe013 leaves only bits 0, 1, 4 and 13 upward set, which means all ten defaulted fields
    // (bits 2, 3 and 5 to 12) were seen. For example, a missing watched_timestamp leaves bit 12
    // set, giving 0xfffff013 and the reflective path.
    return if (mask == 0xffffe013.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      LocalMediaRecordInfo(
        fileId = fileId ?: throw Util.missingProperty("fileId", "file_id", reader),
        mediaType = mediaType ?: throw Util.missingProperty("mediaType", "media_type", reader),
        tmdbId = tmdbId!!,
        collectionId = collectionId,
        mediaId = mediaId ?: throw Util.missingProperty("mediaId", "media_id", reader),
        seasonIndex = seasonIndex!!,
        episodeIndex = episodeIndex!!,
        watchedDuration = watchedDuration!!,
        totalDuration = totalDuration!!,
        playerTitle = playerTitle,
        sessionTitle = sessionTitle,
        sessionSubtitle = sessionSubtitle,
        watchedTimestamp = watchedTimestamp!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?: LocalMediaRecordInfo::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java, Long::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // Arguments are the 13 read values, then nulls for four further constructor parameters that
      // JSON never supplies. Their bits 13 to 16 are still set in mask, so the constructor uses
      // their defaults. The mask and the marker come last.
      localConstructor.newInstance(
        fileId ?: throw Util.missingProperty("fileId", "file_id", reader),
        mediaType ?: throw Util.missingProperty("mediaType", "media_type", reader), tmdbId,
        collectionId, mediaId ?: throw Util.missingProperty("mediaId", "media_id", reader),
        seasonIndex,
        episodeIndex,
        watchedDuration,
        totalDuration,
        playerTitle,
        sessionTitle,
        sessionSubtitle,
        watchedTimestamp,
        null,
        null,
        null,
        null,
        mask,
        /* DefaultConstructorMarker */ null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: LocalMediaRecordInfo?) {
    // A null record throws instead of being written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Writes every key in options order, including the optional strings; the four constructor-only
    // parameters are not written.
    writer.beginObject()
    writer.name("file_id")
    stringAdapter.toJson(writer, value_.fileId)
    writer.name("media_type")
    intAdapter.toJson(writer, value_.mediaType)
    writer.name("tmdb_id")
    stringAdapter.toJson(writer, value_.tmdbId)
    writer.name("collection_id")
    nullableStringAdapter.toJson(writer, value_.collectionId)
    writer.name("media_id")
    stringAdapter.toJson(writer, value_.mediaId)
    writer.name("season_index")
    intAdapter.toJson(writer, value_.seasonIndex)
    writer.name("episode_index")
    intAdapter.toJson(writer, value_.episodeIndex)
    writer.name("watched_duration")
    longAdapter.toJson(writer, value_.watchedDuration)
    writer.name("total_duration")
    longAdapter.toJson(writer, value_.totalDuration)
    writer.name("player_title")
    nullableStringAdapter.toJson(writer, value_.playerTitle)
    writer.name("session_title")
    nullableStringAdapter.toJson(writer, value_.sessionTitle)
    writer.name("session_subtitle")
    nullableStringAdapter.toJson(writer, value_.sessionSubtitle)
    writer.name("watched_timestamp")
    longAdapter.toJson(writer, value_.watchedTimestamp)
    writer.endObject()
  }
}
