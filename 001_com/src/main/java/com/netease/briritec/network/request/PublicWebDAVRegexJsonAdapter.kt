/*
 * Converts PublicWebDAVRegex to and from a JSON object with a "regex" string array and a "name"
 * string. fromJson fills nullable locals as keys arrive, skipping unknown keys. After the object
 * closes it throws if either key is absent; a JSON null for either is rejected as soon as it is
 * read. toJson writes "regex" then "name".
 */
package com.netease.briritec.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PublicWebDAVRegexJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PublicWebDAVRegex>() {
  /**
   * The indexes 0 and 1 map to the when branches below; the JSON key "regex" feeds the property
   * regexList.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("regex", "name")

  /**
   * The list adapter is built for the parameterized type List<String> so Moshi decodes each
   * element as a String.
   */
  private val regexListAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "regexList")

  private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

  public override fun fromJson(reader: JsonReader): PublicWebDAVRegex? {
    reader.beginObject()
    var regexList: List<String>? = null
    var name: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A null element inside the array is not checked here; only a null array is rejected.
          regexList = regexListAdapter.fromJson(reader)
          if (regexList == null) {
            throw Util.unexpectedNull("regexList", "regex", reader)
          }
        }
        1 -> {
          name = nameAdapter.fromJson(reader)
          if (name == null) {
            throw Util.unexpectedNull("name", "name", reader)
          }
        }
      }
    }
    reader.endObject()
    // Both checks run only after the whole object is read, e.g. {"name":"a"} fails here on
    // regexList.
    if (regexList == null) {
      throw Util.missingProperty("regexList", "regex", reader)
    }
    if (name == null) {
      throw Util.missingProperty("name", "name", reader)
    }
    // The constructor receives lists and strings directly; isValid is not called during parsing.
    return PublicWebDAVRegex(
        regexList = regexList,
        name = name,
    )
  }

  public override fun toJson(writer: JsonWriter, value: PublicWebDAVRegex?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Properties are written under their JSON keys, so output re-parses through fromJson.
    writer.name("regex")
    regexListAdapter.toJson(writer, value.regexList)
    writer.name("name")
    nameAdapter.toJson(writer, value.name)
    writer.endObject()
  }

  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(")
      append("PublicWebDAVRegex")
      append(')')
    }
}
