/*
 * Reads and writes AudioTrackTranslateRule as a JSON object with the keys regex and display.
 * Values are gathered into nullable locals while the object is walked, so their order does not
 * matter and unknown keys are skipped. The rule is built only once the object closes.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi 自动生成兼容代码
 */
@Suppress("unused")
internal class AudioTrackTranslateRuleJsonAdapter(moshi: Moshi) : JsonAdapter<AudioTrackTranslateRule>() {
  private val options: JsonReader.Options = JsonReader.Options.of("regex", "display")

  /**
   * One String adapter serves both fields, since both are non-null strings.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "regex")

  override fun toString(): String = "GeneratedJsonAdapter(AudioTrackTranslateRule)"

  override fun fromJson(reader: JsonReader): AudioTrackTranslateRule {
    var regex: String? = null
    var display: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A present but null value throws here; a missing key throws only at construction, so both
        // keys are required.
        0 -> regex = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("regex", "regex", reader)
        1 -> display = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("display", "display", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AudioTrackTranslateRule(
        regex = regex ?: throw Util.missingProperty("regex", "regex", reader),
        display = display ?: throw Util.missingProperty("display", "display", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: AudioTrackTranslateRule?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Output always lists regex before display, whatever the input order was.
    writer.beginObject()
    writer.name("regex")
    stringAdapter.toJson(writer, value_.regex)
    writer.name("display")
    stringAdapter.toJson(writer, value_.display)
    writer.endObject()
  }
}
