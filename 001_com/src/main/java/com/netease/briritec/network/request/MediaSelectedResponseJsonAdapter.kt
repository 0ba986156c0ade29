/*
 * Converts MediaSelectedResponse to and from JSON. The "list" key may be absent, so the
 * constructor default must apply in that case. fromJson tracks whether list was read through a
 * bitmask. When list is present it calls the normal constructor. When list is absent it
 * reflectively calls Kotlin's synthetic default-argument constructor, passing the mask so that
 * constructor fills in emptyList. toJson always writes the list.
 */
package com.netease.briritec.network.request

import com.netease.briritec.model.MediaSelectedInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MediaSelectedResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MediaSelectedResponse>() {
  /**
   * Index 0 is "list"; any other key yields -1 and is skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("list")

  private val listAdapter: JsonAdapter<List<MediaSelectedInfo>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, MediaSelectedInfo::class.java), emptySet(), "list")

  @Volatile
  private var constructorRef: Constructor<MediaSelectedResponse>? = null

  public override fun fromJson(reader: JsonReader): MediaSelectedResponse? {
    reader.beginObject()
    var list: List<MediaSelectedInfo>? = null
    // Bit 0 is cleared once "list" has been read; otherwise the default value is used.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          list = listAdapter.fromJson(reader)
          if (list == null) {
            throw Util.unexpectedNull("list", "list", reader)
          }
          // The mask goes from -1 to 0xfffffffe, clearing bit 0 to record that the argument was
          // supplied.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
      }
    }
    reader.endObject()
    // With every parameter supplied, the plain constructor is called directly and no reflection is
    // needed.
    if (mask0 == 0xfffffffe.toInt()) {
      return MediaSelectedResponse(
          list = list as List<MediaSelectedInfo>,
      )
    }
    val localConstructor = constructorRef
    val constructor: Constructor<MediaSelectedResponse> = if (localConstructor
        == null) {
      // Kotlin's default-argument constructor takes the normal parameters, then an int mask, then
      // a DefaultConstructorMarker.
      val constructor = MediaSelectedResponse::class.java.getDeclaredConstructor(List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
      constructorRef = constructor
      constructor
    } else {
      localConstructor
    }
    // For {} the mask stays -1, so bit 0 is set and the constructor ignores the null list and uses
    // emptyList(); the marker argument is always null.
    return constructor.newInstance(
        list,
        mask0,
        null,
    )
  }

  public override fun toJson(writer: JsonWriter, value: MediaSelectedResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("list")
    listAdapter.toJson(writer, value.list)
    writer.endObject()
  }

  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(")
      append("MediaSelectedResponse")
      append(')')
    }
}
