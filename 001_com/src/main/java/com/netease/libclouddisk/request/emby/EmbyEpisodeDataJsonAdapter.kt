/*
 * Converts EmbyEpisodeData to and from a Moshi JSON object with the keys name, episode_number and
 * desc, and one String adapter serves both text fields. fromJson reads the keys in any order and
 * drops unknown keys. It rejects an explicit JSON null and builds the object directly when desc
 * was read, or through a reflected defaults constructor when it was not. toJson writes all three
 * keys in a fixed order.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused", "LocalVariableName", "SpellCheckingInspection", "NAME_SHADOWING", "UNREACHABLE_CODE")
internal class EmbyEpisodeDataJsonAdapter(moshi: Moshi) : JsonAdapter<EmbyEpisodeData>() {
  private final val options: JsonReader.Options = JsonReader.Options.of("name", "episode_number", "desc")

  private final val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

  private final val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "episodeNumber")

  @Volatile
  private final var cachedConstructor: Constructor<EmbyEpisodeData>? = null

  override public fun fromJson(reader: JsonReader): EmbyEpisodeData {
    var name: String? = null
    var episodeNumber: Int? = null
    var desc: String? = null
    // Bit mask of constructor parameters still left unset, all ones at the start; only bit 2
    // (desc, value 4) is ever cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // A repeated known key just overwrites the earlier value.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          name = stringAdapter.fromJson(reader)
          if (name == null) {
            throw Util.unexpectedNull("name", "name", reader)
          }
        }
        1 -> {
          episodeNumber = intAdapter.fromJson(reader)
          if (episodeNumber == null) {
            throw Util.unexpectedNull("episodeNumber", "episode_number", reader)
          }
        }
        2 -> {
          desc = stringAdapter.fromJson(reader)
          if (desc == null) {
            throw Util.unexpectedNull("desc", "desc", reader)
          }
          mask0 = mask0 and 0xfffffffb.toInt()
        }
      }
    }
    reader.endObject()
    // Example: with desc present the mask becomes 0xfffffffb and the plain constructor is used;
    // with desc absent it stays -1, bit 2 is still set and the defaults path runs. In both paths a
    // missing name or episode_number throws.
    if (mask0 == 0xfffffffb.toInt()) {
      return EmbyEpisodeData(
          name = name ?: throw Util.missingProperty("name", "name", reader),
          episodeNumber = episodeNumber ?: throw Util.missingProperty("episodeNumber", "episode_number", reader),
          desc = desc as String
      )
    } else {
      val localConstructor: Constructor<EmbyEpisodeData>? = this.cachedConstructor
      // Kotlin's synthetic defaults constructor takes the real arguments, then the mask, then a
      // marker, and applies the declared default wherever a mask bit is set.
      val constructor: Constructor<EmbyEpisodeData> = (localConstructor
          ?:EmbyEpisodeData::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType!!, String::class.java, Int::class.javaPrimitiveType!!, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { cachedConstructor = it } as Constructor<EmbyEpisodeData>)
      // desc may be null here because its set mask bit makes the constructor ignore this argument.
      return constructor.newInstance(name ?: throw Util.missingProperty("name", "name", reader), episodeNumber ?:
      throw Util.missingProperty("episodeNumber", "episode_number", reader), desc, mask0, null)
    }
  }

  override public fun toJson(writer: JsonWriter, value_: EmbyEpisodeData?) {
    val value_: EmbyEpisodeData = value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("episode_number")
    intAdapter.toJson(writer, value_.episodeNumber)
    writer.name("desc")
    stringAdapter.toJson(writer, value_.desc)
    writer.endObject()
  }

  /**
   * Capacity 37 is exactly the length of the finished text.
   */
  override public fun toString(): String = buildString(37) { append("GeneratedJsonAdapter(").append("EmbyEpisodeData").append(')')
  }
}
