/*
 * Reads and writes PlayParamsConfig as a JSON object with the single key play_params, passing the
 * nested value to a nullable PlayParams adapter from Moshi. fromJson records in a bit mask which
 * fields arrived, then builds the object through the plain constructor or, if the key was missing,
 * through a reflective constructor that is looked up once and cached.
 */
package com.netease.briritec.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class PlayParamsConfigJsonAdapter(moshi: Moshi) : JsonAdapter<PlayParamsConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("play_params")

  private val nullablePlayParamsAdapter: JsonAdapter<PlayParams?> =
      moshi.adapter(PlayParams::class.java, emptySet(), "playParams")

  @Volatile
  private var constructorRef: Constructor<PlayParamsConfig>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("PlayParamsConfig").append(')')
  }

  override fun fromJson(reader: JsonReader): PlayParamsConfig {
    var playParams: PlayParams? = null
    // Every bit starts set; reading play_params clears bit 0, turning -1 into -2.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
      0 -> {
        playParams = nullablePlayParamsAdapter.fromJson(reader)
        mask = mask and -2
      }
      -1 -> {
        reader.skipName()
        reader.skipValue()
      }
      }
    }
    reader.endObject()
    // -2 means every field was read, even if its value was null. If the key was absent, the mask
    // stays -1, and the set bit 0 tells the constructor to use the default null for playParams.
    if (mask == -2) {
      return PlayParamsConfig(playParams = playParams)
    }
    // Fall back to the synthetic defaults constructor when fields were missing
    var constructor: Constructor<PlayParamsConfig>? = this.constructorRef
    if (constructor == null) {
      constructor = PlayParamsConfig::class.java.getDeclaredConstructor(
          PlayParams::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER
      )
      this.constructorRef = constructor
    }
    return constructor.newInstance(playParams, mask, null as Util?)
  }

  /**
   * The key is always written, and the value, null or not, goes to the nullable adapter.
   */
  override fun toJson(writer: JsonWriter, value_: PlayParamsConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("play_params")
    nullablePlayParamsAdapter.toJson(writer, value_.playParams)
    writer.endObject()
  }
}
