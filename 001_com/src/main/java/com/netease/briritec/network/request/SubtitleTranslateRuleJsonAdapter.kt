/*
 * Converts SubtitleTranslateRule to and from JSON with the keys regex, display and default. No
 * constructor parameter has a default, so every key is required. A JSON null throws unexpectedNull
 * as soon as it is read, and an absent key throws missingProperty after the object ends. Because
 * no defaults exist, the constructor is called directly, with no mask or reflection.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SubtitleTranslateRuleJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SubtitleTranslateRule>() {
  private val options: JsonReader.Options = JsonReader.Options.of("regex", "display", "default")

  /**
   * A single String adapter is shared by regex and display.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "regex")

  /**
   * This is the primitive boolean adapter, since isDefault is a non-null Boolean.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "default")

  override fun fromJson(reader: JsonReader): SubtitleTranslateRule {
    reader.beginObject()
    var regex: String? = null
    var display: String? = null
    // Boxed so that null can mean the key has not been seen yet.
    var isDefault: Boolean? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          regex = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("regex", "regex", reader)
        }
        1 -> {
          display = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("display", "display", reader)
        }
        2 -> {
          // The JSON key "default" fills the isDefault property.
          isDefault = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("default", "default", reader)
        }
      }
    }
    reader.endObject()
    // The checks run in parameter order, so if several keys are missing, the error names regex
    // first.
    return SubtitleTranslateRule(
      regex = regex ?: throw Util.missingProperty("regex", "regex", reader),
      display = display ?: throw Util.missingProperty("display", "display", reader),
      isDefault = isDefault ?: throw Util.missingProperty("default", "default", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: SubtitleTranslateRule?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("regex")
    stringAdapter.toJson(writer, value_.regex)
    writer.name("display")
    stringAdapter.toJson(writer, value_.display)
    writer.name("default")
    booleanAdapter.toJson(writer, value_.isDefault)
    writer.endObject()
  }

  /**
   * 43 characters: 21 of prefix, 21 of class name and 1 closing parenthesis.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("SubtitleTranslateRule").append(')') }
}
