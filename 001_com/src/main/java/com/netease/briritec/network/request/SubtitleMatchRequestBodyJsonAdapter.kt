/*
 * Converts SubtitleMatchRequestBody to and from a JSON object. fromJson reads keys in any order
 * into locals and skips unknown keys. It records in a bitmask which optional keys appeared. It
 * then builds the object through the plain constructor, or through Kotlin's synthetic defaults
 * constructor, which it looks up once by reflection and caches. toJson writes all six keys in a
 * fixed order, using sub-adapters that it takes from the Moshi instance at construction.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SubtitleMatchRequestBodyJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SubtitleMatchRequestBody>() {
  /**
   * The order of the names here fixes the index that selectName returns: 0 for video_path through
   * 5 for episode_index. The when branches below depend on that order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("video_path",
      "subtitle_path_list", "media_type", "tmdb_id", "season_index", "episode_index")

  private val videoPathAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "videoPath")

  private val subtitlePathListAdapter: JsonAdapter<List<SubtitlePathEntry>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SubtitlePathEntry::class.java), emptySet(),
      "subtitlePathList")

  /**
   * This one Int? adapter is shared by media_type, season_index and episode_index.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "mediaType")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "tmdbId")

  /**
   * Volatile, so a constructor found on one thread is visible to other threads. Concurrent first
   * calls may each do the lookup and store their result.
   */
  @Volatile
  private var constructorRef: Constructor<SubtitleMatchRequestBody>? = null

  override fun fromJson(reader: JsonReader): SubtitleMatchRequestBody {
    // Starts with every bit set. Bit n is cleared once constructor parameter n has been read, and
    // a bit that is still set tells the synthetic constructor to use that parameter's default.
    var mask0 = -1
    reader.beginObject()
    var videoPath: String? = null
    var subtitlePathList: List<SubtitlePathEntry>? = null
    var mediaType: Int? = null
    var tmdbId: String? = null
    var seasonIndex: Int? = null
    var episodeIndex: Int? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null for a required key fails here as it is read. An absent key only fails
          // after the loop, through missingProperty.
          videoPath = videoPathAdapter.fromJson(reader) ?: throw Util.unexpectedNull("videoPath",
              "video_path", reader)
        }
        1 -> {
          subtitlePathList = subtitlePathListAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("subtitlePathList", "subtitle_path_list", reader)
        }
        2 -> {
          mediaType = nullableIntAdapter.fromJson(reader)
          // Parameter index 2 gives bit value 4. The bit is cleared even when the value is null,
          // so an explicit null is passed through rather than replaced by the default.
          mask0 = mask0 and 4.inv();
        }
        3 -> {
          tmdbId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 8.inv();
        }
        4 -> {
          seasonIndex = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 16.inv();
        }
        5 -> {
          episodeIndex = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 32.inv();
        }
      }
    }
    reader.endObject()
    // 0xffffffc3 is -1 with bits 4, 8, 16 and 32 cleared, meaning all four optional keys were
    // present. Example: an object with only media_type leaves mask0 = -5 (0xfffffffb), which fails
    // this test and takes the reflective path.
    if (mask0 == 0xffffffc3.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return SubtitleMatchRequestBody(
        videoPath = videoPath ?: throw Util.missingProperty("videoPath", "video_path", reader),
        subtitlePathList = subtitlePathList ?: throw Util.missingProperty("subtitlePathList", "subtitle_path_list",
            reader),
        mediaType = mediaType,
        tmdbId = tmdbId,
        seasonIndex = seasonIndex,
        episodeIndex = episodeIndex
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<SubtitleMatchRequestBody> = this.constructorRef ?:
          SubtitleMatchRequestBody::class.java.getDeclaredConstructor(String::class.java,
          List::class.java, Int::class.javaObjectType, String::class.java,
          Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The mask fills the extra int parameter and null fills the marker slot, matching the
      // signature looked up above. Required fields are still checked before the instance is
      // created.
      return localConstructor.newInstance(
          videoPath ?: throw Util.missingProperty("videoPath", "video_path", reader),
          subtitlePathList ?: throw Util.missingProperty("subtitlePathList", "subtitle_path_list", reader),
          mediaType,
          tmdbId,
          seasonIndex,
          episodeIndex,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: SubtitleMatchRequestBody?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written, including those whose value is null. Whether a null value actually
    // appears in the output depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("video_path")
    videoPathAdapter.toJson(writer, value_.videoPath)
    writer.name("subtitle_path_list")
    subtitlePathListAdapter.toJson(writer, value_.subtitlePathList)
    writer.name("media_type")
    nullableIntAdapter.toJson(writer, value_.mediaType)
    writer.name("tmdb_id")
    nullableStringAdapter.toJson(writer, value_.tmdbId)
    writer.name("season_index")
    nullableIntAdapter.toJson(writer, value_.seasonIndex)
    writer.name("episode_index")
    nullableIntAdapter.toJson(writer, value_.episodeIndex)
    writer.endObject()
  }

  /**
   * The capacity of 46 is the exact length of the result: 21 characters of prefix, 24 for the
   * class name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("SubtitleMatchRequestBody").append(')') }
}
