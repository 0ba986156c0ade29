/*
 * Converts WoPanResponseLoadInfo to and from a JSON object with the keys videoDuration, width and
 * height, each handled as a nullable string by one shared Moshi string adapter. fromJson collects
 * whichever of these keys appear, skips all others, and then builds the object. toJson writes the
 * three keys in the same fixed order, passing each value to that adapter.
 */
package com.netease.libclouddisk.request.wopan

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class WoPanResponseLoadInfoJsonAdapter(moshi: Moshi) :
    JsonAdapter<WoPanResponseLoadInfo>() {

  /**
   * The order of the keys here sets the indexes 0, 1 and 2 that selectName returns in fromJson.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("videoDuration", "width", "height")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "videoDuration")

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("WoPanResponseLoadInfo").append(')') }

  override fun fromJson(reader: JsonReader): WoPanResponseLoadInfo {
    var videoDuration: String? = null
    var width: String? = null
    var height: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> videoDuration = stringAdapter.fromJson(reader)
        1 -> width = stringAdapter.fromJson(reader)
        2 -> height = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key missing from the input leaves its value null, and a key seen twice keeps the last
    // value read.
    return WoPanResponseLoadInfo(
        videoDuration = videoDuration,
        width = width,
        height = height
    )
  }

  override fun toJson(writer: JsonWriter, value: WoPanResponseLoadInfo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("videoDuration")
    stringAdapter.toJson(writer, value.videoDuration)
    writer.name("width")
    stringAdapter.toJson(writer, value.width)
    writer.name("height")
    stringAdapter.toJson(writer, value.height)
    writer.endObject()
  }
}
