/*
 * Reads and writes EmbyCustomAlbumUpgradeInfo as a JSON object with the string fields "new" and
 * "old", using one String adapter for both.
 */
package com.netease.libclouddisk.request.emby

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EmbyCustomAlbumUpgradeInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<EmbyCustomAlbumUpgradeInfo>() {
  /**
   * selectName returns the index in this list: 0 for "new", 1 for "old", and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("new", "old")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "new")

  @Suppress("ConvertToStringTemplate")
  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("EmbyCustomAlbumUpgradeInfo")
      append(')')
    }

  override fun fromJson(reader: JsonReader): EmbyCustomAlbumUpgradeInfo {
    var newVersion: String? = null
    var oldVersion: String? = null
    reader.beginObject()
    // Unknown keys are skipped together with their values. A repeated key overwrites the earlier
    // value, so the last one wins.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null for either key throws at once, before the rest of the object is
        // read.
        0 -> newVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("new", "new", reader)
        1 -> oldVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("old", "old", reader)
      }
    }
    reader.endObject()
    // A key missing from the object throws here, only after the whole object has been consumed.
    return EmbyCustomAlbumUpgradeInfo(
        new = newVersion ?: throw Util.missingProperty("new", "new", reader),
        old = oldVersion ?: throw Util.missingProperty("old", "old", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: EmbyCustomAlbumUpgradeInfo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("new")
    stringAdapter.toJson(writer, value.new)
    writer.name("old")
    stringAdapter.toJson(writer, value.old)
    writer.endObject()
  }
}
