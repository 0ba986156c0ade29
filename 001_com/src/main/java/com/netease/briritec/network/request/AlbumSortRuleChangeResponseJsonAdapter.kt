/*
 * Moshi adapter for AlbumSortRuleChangeResponse, which has no fields. Reading consumes and
 * discards a whole JSON object, and writing emits {}.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AlbumSortRuleChangeResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AlbumSortRuleChangeResponse>() {
  /**
   * The name table is empty, so selectName returns -1 for every key and the else branch handles
   * all of them.
   */
  private val options: JsonReader.Options = JsonReader.Options.of()

  override fun fromJson(reader: JsonReader): AlbumSortRuleChangeResponse {
    reader.beginObject()

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        else -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any object, even one with extra keys such as {"a":1}, yields a new empty instance.
    return AlbumSortRuleChangeResponse()
  }

  override fun toJson(writer: JsonWriter, value: AlbumSortRuleChangeResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.endObject()
  }

  /**
   * Capacity 49 is the 21-character prefix plus the 28 characters of the class name and closing
   * parenthesis.
   */
  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("AlbumSortRuleChangeResponse)")
    }
}
