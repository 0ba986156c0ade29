/*
 * Moshi adapter for a single sort Rule, mapping key and is_ascending. The type field is neither
 * read nor written, so every parsed Rule keeps type at its empty default until the owning response
 * sets it.
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AlbumSortRuleResponse_RuleJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AlbumSortRuleResponse.Rule>() {
  private val options: JsonReader.Options = JsonReader.Options.of("key", "is_ascending")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "key")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isAscending")

  override fun fromJson(reader: JsonReader): AlbumSortRuleResponse.Rule {
    reader.beginObject()

    var key: String? = null
    // Nullable locals tell an absent key apart from a present one. Both key and is_ascending must
    // appear, or missingProperty throws.
    var isAscending: Boolean? = null

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> key = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("key", "key", reader)
        1 -> isAscending = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isAscending",
            "is_ascending", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // Example: {"key":"name","is_ascending":true,"x":0} gives Rule(key=name, isAscending=true,
    // type=) after x is skipped.
    return AlbumSortRuleResponse.Rule(
        key = key ?: throw Util.missingProperty("key", "key", reader),
        isAscending = isAscending ?: throw Util.missingProperty("isAscending", "is_ascending", reader)
    )
  }

  /**
   * A null value throws here rather than writing JSON null; callers that need nulls must wrap the
   * adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: AlbumSortRuleResponse.Rule?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("key")
    stringAdapter.toJson(writer, value.key)
    writer.name("is_ascending")
    booleanAdapter.toJson(writer, value.isAscending)
    writer.endObject()
  }

  /**
   * Capacity 48 covers the 21-character prefix plus the 27 characters of the nested class name and
   * parenthesis.
   */
  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("AlbumSortRuleResponse.Rule)")
    }
}
