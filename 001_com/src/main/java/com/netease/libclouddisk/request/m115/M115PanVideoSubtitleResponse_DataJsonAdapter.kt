/*
 * Reads and writes M115PanVideoSubtitleResponse.Data, whose only key is list, parsed as a List of
 * Subtitle through an adapter that Moshi supplies for that parameterized type. fromJson records in
 * mask0 whether list was present and chooses the matching constructor. toJson always writes the
 * list key.
 */
package com.netease.libclouddisk.request.m115

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class M115PanVideoSubtitleResponse_DataJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<M115PanVideoSubtitleResponse.Data>() {
  private val options: JsonReader.Options = JsonReader.Options.of("list")

  private val nullableListOfSubtitleAdapter: JsonAdapter<List<M115PanVideoSubtitleResponse.Subtitle>?>
      =
      moshi.adapter(Types.newParameterizedType(List::class.java,
          M115PanVideoSubtitleResponse.Subtitle::class.java), emptySet(),  "list")

  /**
   * Filled lazily the first time the defaults path runs, then shared across calls.
   */
  @Volatile
  private var constructorRef:
      Constructor<M115PanVideoSubtitleResponse.Data>? = null

  override fun toString(): String = buildString(55) {
      append("GeneratedJsonAdapter(").append("M115PanVideoSubtitleResponse.Data").append(')') }

  override
      fun fromJson(reader: JsonReader): M115PanVideoSubtitleResponse.Data = reader.run {
    var list: List<M115PanVideoSubtitleResponse.Subtitle>? = null
    var mask0 = -1

    beginObject()
    while (hasNext()) {
      when (selectName(options)) {
        0 -> {
          list = nullableListOfSubtitleAdapter.fromJson(this)
          // This is set even when the value was JSON null, since list is nullable; only a missing
          // key keeps mask0 at -1.
          mask0 = 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          skipName()
          skipValue()
        }
      }
    }
    endObject()

    if (mask0 == 0xfffffffe.toInt()) {
      M115PanVideoSubtitleResponse.Data(
          list
      )
    } else {
      // This branch runs only when list was absent; the cached defaults-aware constructor gets
      // mask -1, so list falls back to its default null.
      val localConstructorRef = constructorRef
        ?: M115PanVideoSubtitleResponse.Data::class.java.getDeclaredConstructor(
        List::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER
      ).also {
        constructorRef = it
      }
      localConstructorRef.newInstance(
          list, mask0, null
      )
    }
  }

  override
      fun toJson(writer: JsonWriter, value_: M115PanVideoSubtitleResponse.Data?): Unit = writer.run {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    beginObject()
    name("list")
    nullableListOfSubtitleAdapter.toJson(writer, value_.list)
    endObject()
  }
}
