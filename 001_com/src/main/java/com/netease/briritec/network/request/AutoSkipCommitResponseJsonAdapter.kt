/*
 * Parses the commit response as an empty shape: the reader must still see a JSON object, but every
 * key inside it is skipped.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Moshi 自动生成兼容代码
 */
@Suppress("unused")
internal class AutoSkipCommitResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AutoSkipCommitResponse>() {
  /**
   * With no names registered, selectName returns -1 for every key, so the skip branch handles all
   * of them.
   */
  private val options: JsonReader.Options = JsonReader.Options.of()

  override fun toString(): String = "GeneratedJsonAdapter(AutoSkipCommitResponse)"

  override fun fromJson(reader: JsonReader): AutoSkipCommitResponse {
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AutoSkipCommitResponse()
  }

  override fun toJson(writer: JsonWriter, value_: AutoSkipCommitResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Writing always produces an empty object, {}.
    writer.beginObject()
    writer.endObject()
  }
}
